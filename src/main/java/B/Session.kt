/*
 * Implements CameraCaptureSession with no device behind it: getDevice throws, the capture and
 * repeating calls return 0 and ignore their listener and handler, isReprocessable is false, and
 * the remaining calls return without effect. ValueHolder is a separate single mutable slot.
 */
package B

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.view.Surface

/** A capture session with no camera device behind it: a plain stand-in whose calls do nothing. */
class DetachedCaptureSession : CameraCaptureSession() {
    /**
     * Throws instead of returning a device, so any caller that needs the session's device fails at
     * once.
     */
    override fun getDevice(): CameraDevice = throw UnsupportedOperationException("No camera device")

    override fun prepare(surface: Surface) {}

    override fun prepare(maxCount: Int, surface: Surface) {}

    override fun tearDown(surface: Surface) {}

    override fun finalizeOutputConfigurations(outputConfigs: MutableList<android.hardware.camera2.params.OutputConfiguration>?) {}

    /**
     * Returns 0 as the sequence id although nothing is submitted, so the listener is never called
     * back.
     */
    override fun capture(request: CaptureRequest, listener: CaptureCallback?, handler: Handler?): Int = 0

    override fun captureBurst(requests: MutableList<CaptureRequest>, listener: CaptureCallback?, handler: Handler?): Int = 0

    override fun setRepeatingRequest(request: CaptureRequest, listener: CaptureCallback?, handler: Handler?): Int = 0

    override fun setRepeatingBurst(requests: MutableList<CaptureRequest>, listener: CaptureCallback?, handler: Handler?): Int = 0

    override fun stopRepeating() {}

    override fun abortCaptures() {}

    override fun isReprocessable(): Boolean = false

    /**
     * Returns null, which matches isReprocessable reporting false.
     */
    override fun getInputSurface(): Surface? = null

    override fun close() {}
}

class ValueHolder {
    @JvmField
    var value: Any? = null
}
