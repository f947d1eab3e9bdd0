package video

import cameraimpl.SessionHolder
import futures.Completer
import java.util.concurrent.atomic.AtomicBoolean

class StreamSource

/** Completes [completer] on the first result tagged with its hash, then removes itself. */
class StreamUpdateCallback(private val done: AtomicBoolean, private val completer: Completer, private val holder: SessionHolder) {
    fun onCaptureResult(tag: Any?) {
        if (tag == completer.hashCode() && !done.getAndSet(true)) {
            completer.set(null)
            holder.config.removeCallback(this)
        }
    }
}

class VideoState {
    @JvmField
    var stateInfo: cameracore.StateInfo? = null
}
