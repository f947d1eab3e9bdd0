/*
 * Holds capture-session state callbacks in order; CameraTest shows every session event reaching
 * them in list order.
 */
package x6

import android.hardware.camera2.CameraCaptureSession

class SessionCallbacks(@JvmField val callbacks: List<CameraCaptureSession.StateCallback>)
