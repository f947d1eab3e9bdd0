package C6

import kotlin.coroutines.CoroutineContext

/** Thrown to stop collection; [owner] is the collector that raised it. */
class AbortFlowException(@JvmField val owner: Any?) : RuntimeException("Flow was aborted, no more elements needed")

/** Collector that accepts values only until released by [release]. */
class SafeCollector(private val collector: B6.FlowCollector<Any?>, @JvmField val context: CoroutineContext) : B6.FlowCollector<Any?> {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Emission after the collector was released" }
        collector.emit(value)
    }

    fun release() {
        released = true
    }
}
