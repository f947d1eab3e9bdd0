package channels

import coroutines.TaskBlock
import kotlinx.coroutines.CoroutineScope

/** A channel the library's caller hands in. */
interface SendingChannel {
    /** Sends without suspending; a [FailedResult] when that isn't possible now. */
    fun trySend(value: Any?): Any?

    suspend fun send(value: Any?)
}

/** The result of a send that failed or found the channel closed. */
interface FailedResult

class ChannelOutcome(@JvmField val value: Any?)

/** Sends [value], suspending while the channel is full. */
class BlockingSendTask(private val channel: SendingChannel, private val value: Any?, continuation: Any?) : TaskBlock {
    private class Failed(@JvmField val cause: Throwable) : FailedResult

    override suspend fun run(scope: CoroutineScope): Any? = try {
        channel.send(value)
        ChannelOutcome(core.UnitValue)
    } catch (e: Exception) {
        ChannelOutcome(Failed(e))
    }
}
