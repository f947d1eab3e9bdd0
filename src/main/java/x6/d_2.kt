package x6

import android.hardware.camera2.CameraCaptureSession

class d_2(@JvmField val a: List<CameraCaptureSession.StateCallback>)
