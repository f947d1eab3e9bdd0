package z5

import java.nio.ByteBuffer

/** Binary reply to a message. */
interface e_2 {
    fun a(reply: ByteBuffer?)
}
