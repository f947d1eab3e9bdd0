// Stand-in for the other end of the messenger (the host that sends calls and reads answers),
// which can't be had here: keeps one binary handler per channel name and delivers each message
// sent on that name to it, handing the reply back to the sender.
package stubs

import messenger.Messenger
import java.nio.ByteBuffer

class LoopbackMessenger : Messenger {
    private val handlers = HashMap<String, I5.BinaryMessageHandler>()

    override fun setMessageHandler(channel: String, handler: I5.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun hasHandler(channel: String) = handlers.containsKey(channel)

    override fun send(channel: String, message: ByteBuffer?, callback: z5.BinaryReply?) {
        val reply = callback ?: object : z5.BinaryReply { override fun reply(reply: ByteBuffer?) {} }
        val handler = handlers[channel]
        if (handler == null) reply.reply(null) else handler.onMessage(message, reply)
    }

    /** Sends and returns the reply, rewound for reading. */
    fun sendAndWait(channel: String, message: ByteBuffer?): ByteBuffer? {
        var answer: ByteBuffer? = null
        send(channel, message, object : z5.BinaryReply { override fun reply(reply: ByteBuffer?) { answer = reply?.apply { rewind() } } })
        return answer
    }
}
