/*
 * Builds flow-collection pieces on the FlowCollector interface: catchUpstream separates failures
 * thrown by the upstream from those thrown by the downstream collector, DropWhileCollector skips a
 * leading run of values, and StepCollector either ends collection by throwing
 * C6.AbortFlowException or maps each value. Predicates run through invokeSuspending, which hands a
 * BinaryBlock the caller's continuation so the block may suspend or return at once.
 */
package B6

import functions.BinaryBlock
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import streams.ValueStream

/** Collector. */
interface FlowCollector<T> {
    suspend fun emit(value: T)
}

/** Calls a suspending [BinaryBlock] with the current continuation. */
suspend fun invokeSuspending(block: BinaryBlock<Any?, Any?, Any?>, value: Any?): Any? =
    suspendCoroutineUninterceptedOrReturn { continuation -> block.invoke(value, continuation) }

object FlowErrors {
    /** Collects [upstream] into [collector]; returns an upstream exception, rethrows downstream ones. */
    suspend fun catchUpstream(upstream: ValueStream<Any?>, collector: FlowCollector<Any?>): Throwable? {
        // Holds whatever the downstream collector threw, so the catch below can tell it apart from
        // an exception raised by the upstream.
        var downstreamFailure: Throwable? = null
        try {
            upstream.collect(object : FlowCollector<Any?> {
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
            // Identity comparison decides the origin: the collector's own exception and any
            // cancellation propagate, and anything else came from upstream and is returned.
            if (e === downstreamFailure || e is CancellationException) throw e
            return e
        }
        return null
    }
}

/** Drops values while the predicate holds, then passes every value on. */
class DropWhileCollector(private val passing: p6.BooleanRef, private val collector: FlowCollector<Any?>, private val predicate: BinaryBlock<Any?, Any?, Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Once the predicate first returns false, passing stays true, so later values skip the
        // predicate; with x < 3 on 1, 4, 2 only 4 and 2 reach the collector.
        if (!passing.value) {
            if (invokeSuspending(predicate, value) as Boolean) return
            passing.value = true
        }
        collector.emit(value)
    }
}

/** Kind 0 passes values while its step says go on and then aborts; otherwise transforms each value. */
class StepCollector : FlowCollector<Any?> {
    private val kind: Int
    private val step: P0.ContinueStep?
    private val transform: w.Transform?
    private val collector: FlowCollector<Any?>

    constructor(kind: Int, step: P0.ContinueStep, collector: FlowCollector<Any?>) {
        this.kind = kind
        this.step = step
        this.transform = null
        this.collector = collector
    }

    constructor(collector: FlowCollector<Any?>, transform: w.Transform) {
        this.kind = 1
        this.step = null
        this.transform = transform
        this.collector = collector
    }

    override suspend fun emit(value: Any?) {
        if (kind == 0) {
            // The value that fails the step isn't emitted, and the exception records this
            // collector as its owner.
            if (!step!!.shouldContinue(value)) throw C6.AbortFlowException(this)
            collector.emit(value)
        } else {
            collector.emit(transform!!.apply(value))
        }
    }
}
