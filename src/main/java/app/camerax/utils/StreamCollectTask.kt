/*
 * Collects a stream inside a coroutine task, awaiting block for each value in turn, and returns
 * core.UnitValue once the stream ends.
 */
package app.camerax.utils

import coroutines.TaskBlock
import functions.BinaryBlock
import kotlinx.coroutines.CoroutineScope
import streams.ValueStream

/** Collects [stream], handing each value to the suspending [block]. */
class StreamCollectTask(
    private val stream: ValueStream<Any?>,
    private val block: BinaryBlock<Any?, Any?, Any?>,
    continuation: Any?,
) : TaskBlock {
    override suspend fun run(scope: CoroutineScope): Any? {
        stream.collect(object : B6.FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                // The block's own result is discarded.
                B6.invokeSuspending(block, value)
            }
        })
        return core.UnitValue
    }
}
