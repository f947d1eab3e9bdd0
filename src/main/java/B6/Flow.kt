package B6

import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

typealias g_2<T> = streams.ValueStream<T>

/** Collector. */
interface h_2<T> {
    suspend fun emit(value: T)
}

/** Calls a suspending [functions.BinaryBlock] with the current continuation. */
suspend fun invokeSuspending(block: o6.p_2<Any?, Any?, Any?>, value: Any?): Any? =
    suspendCoroutineUninterceptedOrReturn { continuation -> block.invoke(value, continuation) }

object O_2 {
    /** Collects [upstream] into [collector]; returns an upstream exception, rethrows downstream ones. */
    suspend fun f(upstream: g_2<Any?>, collector: h_2<Any?>): Throwable? {
        var downstreamFailure: Throwable? = null
        try {
            upstream.n(object : h_2<Any?> {
                override suspend fun emit(value: Any?) {
                    try {
                        collector.emit(value)
                    } catch (e: Throwable) {
                        downstreamFailure = e
                        throw e
                    }
                }
            })
        } catch (e: Throwable) {
            if (e === downstreamFailure || e is CancellationException) throw e
            return e
        }
        return null
    }
}

/** Drops values while the predicate holds, then passes every value on. */
class s_2(private val passing: p6.m_2, private val collector: h_2<Any?>, private val predicate: o6.p_2<Any?, Any?, Any?>) : h_2<Any?> {
    override suspend fun emit(value: Any?) {
        if (!passing.a) {
            if (invokeSuspending(predicate, value) as Boolean) return
            passing.a = true
        }
        collector.emit(value)
    }
}

/** Kind 0 passes values while its step says go on and then aborts; otherwise transforms each value. */
class v_2 : h_2<Any?> {
    private val kind: Int
    private val step: P0.o_2?
    private val transform: w.F_2?
    private val collector: h_2<Any?>

    constructor(kind: Int, step: P0.o_2, collector: h_2<Any?>) {
        this.kind = kind
        this.step = step
        this.transform = null
        this.collector = collector
    }

    constructor(collector: h_2<Any?>, transform: w.F_2) {
        this.kind = 1
        this.step = null
        this.transform = transform
        this.collector = collector
    }

    override suspend fun emit(value: Any?) {
        if (kind == 0) {
            if (!step!!.a(value)) throw C6.a_2(this)
            collector.emit(value)
        } else {
            collector.emit(transform!!.a(value))
        }
    }
}
