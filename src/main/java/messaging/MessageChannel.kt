package messaging

import app.channel.ChannelDispatcher
import messenger.MessageCodec
import messenger.Messenger

/** A basic message channel named [n] with codec [p]. */
class MessageChannel(private val messenger: Messenger, @JvmField val n: String, @JvmField val p: MessageCodec, taskQueue: Any?) {
    fun setMessageHandler(handler: ChannelListener?) {
        messenger.setMessageHandler(n, if (handler == null) null else ChannelDispatcher(28, handler, this))
    }
}

interface ChannelListener {
    fun handleAsyncCall(message: Any?, reply: pigeon.Reply)

    fun e(message: Any?, reply: pigeon.Reply) = handleAsyncCall(message, reply)
}

interface ChannelCallback {
    fun handleChannelMessage(message: Any?)
}
