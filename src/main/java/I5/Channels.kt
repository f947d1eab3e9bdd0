package I5

import app.channel.ChannelDispatcher
import java.nio.ByteBuffer

typealias n_2 = messenger.MessageCodec
typealias b_2 = messaging.ChannelListener
typealias d_2 = pigeon.Reply

/** Binary message handler. */
interface c_2 {
    fun a(message: ByteBuffer?, reply: z5.e_2)
}

/** A method call: the method name [a] and its arguments [b]. */
class o_2(@JvmField val a: String, @JvmField val b: Any?)

interface p_2 {
    fun onMethodCall(call: o_2, result: q_2)
}

interface q_2 {
    fun success(result: Any?)

    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

    fun notImplemented()
}

/** Method codec: calls one way, result envelopes the other. */
interface s_2 {
    fun a(message: ByteBuffer?): o_2

    fun b(call: o_2): ByteBuffer

    fun c(result: Any?): ByteBuffer

    fun d(message: String?, stackTrace: String): ByteBuffer

    fun e(code: String, message: String?, details: Any?): ByteBuffer

    /** Reads an envelope: the result, or a [q_2]-shaped error list ["error", code, message, details]. */
    fun f(envelope: ByteBuffer): Any?
}

/** A named method channel on a messenger. */
class r_2(private val messenger: messenger.Messenger, val b: String, @JvmField val c: s_2, taskQueue: Any?) {
    fun b(handler: p_2?) {
        messenger.setMessageHandler(b, if (handler == null) null else ChannelDispatcher(0, handler, this))
    }
}

/** Hands a call on to the handler in the owner's second slot, or answers notImplemented. */
internal fun forwardCall(owner: Any?, call: o_2, result: q_2) {
    val handler = (owner as ChannelDispatcher).second as p_2?
    if (handler == null) result.notImplemented() else handler.onMethodCall(call, result)
}
