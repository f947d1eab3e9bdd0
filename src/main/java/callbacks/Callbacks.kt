package callbacks

import app.camerax.utils.CameraUtils
import cameraimpl.SessionHolder
import registration.RegistrationListener
import video.StreamUpdateCallback
import java.util.concurrent.atomic.AtomicBoolean

/** Kind 14 removes the callback from the holder's config unless the flag is already set. */
class TaggedRunnable(
    private val done: AtomicBoolean,
    private val holder: SessionHolder,
    private val callback: StreamUpdateCallback,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        if (!done.get()) holder.config.removeCallback(callback)
    }
}

/** Reports an application error code to the listener. */
class ErrorCallbackTask(
    private val listener: RegistrationListener,
    private val isUnregister: Boolean,
    private val appError: Int,
    private val message: String,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() = listener.onError(CameraUtils.getAppError(appError, message, isUnregister))
}

interface FunctionWrapper {
    fun transform(value: Any?): Any?
}
