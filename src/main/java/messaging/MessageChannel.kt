/*
 * Registers a ChannelListener with the messenger under the channel's name. The listener is wrapped
 * in a ChannelDispatcher of kind 28 that also holds this channel.
 */
package messaging

import app.channel.ChannelDispatcher
import messenger.MessageCodec
import messenger.Messenger
import pigeon.Reply

/** A basic message channel named [name] with codec [codec]. */
class MessageChannel(private val messenger: Messenger, @JvmField val name: String, @JvmField val codec: MessageCodec, taskQueue: Any?) {
    fun setMessageHandler(handler: ChannelListener?) {
        // Passing null registers a null handler for the name in place of a dispatcher.
        messenger.setMessageHandler(name, if (handler == null) null else ChannelDispatcher(28, handler, this))
    }
}

interface ChannelListener {
    fun handleAsyncCall(message: Any?, reply: Reply)
}

interface ChannelCallback {
    fun handleChannelMessage(message: Any?)
}
