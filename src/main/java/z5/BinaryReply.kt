package z5

import java.nio.ByteBuffer

/** Binary reply to a message. */
interface BinaryReply {
    fun reply(reply: ByteBuffer?)
}
