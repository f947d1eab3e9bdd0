package C6

import kotlin.coroutines.CoroutineContext

/** Thrown to stop collection; [m] is the collector that raised it. */
class a_2(@JvmField val m: Any?) : RuntimeException("Flow was aborted, no more elements needed")

/** Collector that accepts values only until released by [l]. */
class v_2(private val collector: B6.h_2<Any?>, @JvmField val context: CoroutineContext) : B6.h_2<Any?> {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Emission after the collector was released" }
        collector.emit(value)
    }

    fun l() {
        released = true
    }
}
