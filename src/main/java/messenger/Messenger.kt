package messenger

import java.nio.ByteBuffer

/** Delivers binary messages to the handler registered under a channel name. */
interface Messenger {
    fun setMessageHandler(channel: String, handler: I5.c_2?)

    fun send(channel: String, message: ByteBuffer?, callback: z5.e_2?)
}

/** Encodes values to binary messages and back. */
interface MessageCodec {
    fun a(message: Any?): ByteBuffer?

    fun b(message: ByteBuffer?): Any?
}
