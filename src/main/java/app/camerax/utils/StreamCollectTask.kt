package app.camerax.utils

import coroutines.TaskBlock
import kotlinx.coroutines.CoroutineScope
import streams.ValueStream

/** Collects [stream], handing each value to the suspending [block]. */
class StreamCollectTask(
    private val stream: ValueStream<Any?>,
    private val block: functions.BinaryBlock<Any?, Any?, Any?>,
    continuation: Any?,
) : TaskBlock {
    override suspend fun run(scope: CoroutineScope): Any? {
        stream.n(object : B6.h_2<Any?> {
            override suspend fun emit(value: Any?) {
                B6.invokeSuspending(block, value)
            }
        })
        return core.UnitValue
    }
}
