/*
 * A capture request's id, and an error that pairs that id with its exception.
 */
package processing

import cameracore.CaptureException

class CaptureRequest(@JvmField val requestId: Int)

class CaptureError(@JvmField val requestId: Int, @JvmField val exception: CaptureException)
