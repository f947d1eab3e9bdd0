package runnables

import app.telemetry.transport.AudioInput
import futures.Completer

/** Kind 11 releases the audio input, then completes. */
class IndexedRunnable(@JvmField val kind: Int, private val source: AudioInput, private val completer: Completer?) : Runnable {
    override fun run() {
        source.release()
        completer?.set(null)
    }
}
