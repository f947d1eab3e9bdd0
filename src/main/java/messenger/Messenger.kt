package messenger

import java.nio.ByteBuffer

/** Delivers binary messages to the handler registered under a channel name. */
interface Messenger {
    fun setMessageHandler(channel: String, handler: I5.BinaryMessageHandler?)

    fun send(channel: String, message: ByteBuffer?, callback: z5.BinaryReply?)
}

/** Encodes values to binary messages and back. */
interface MessageCodec {
    fun encodeMessage(message: Any?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): Any?
}
