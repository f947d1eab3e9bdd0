package I5

import app.channel.ChannelDispatcher
import java.nio.ByteBuffer
import messenger.Messenger

/** Binary message handler. */
interface BinaryMessageHandler {
    fun onMessage(message: ByteBuffer?, reply: z5.BinaryReply)
}

/** A method call: the method name and its arguments. */
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}

interface MethodResult {
    fun success(result: Any?)

    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

    fun notImplemented()
}

/** Method codec: calls one way, result envelopes the other. */
interface MethodCodec {
    fun decodeMethodCall(message: ByteBuffer?): MethodCall

    fun encodeMethodCall(call: MethodCall): ByteBuffer

    fun encodeSuccessEnvelope(result: Any?): ByteBuffer

    fun encodeErrorEnvelopeWithStacktrace(message: String?, stackTrace: String): ByteBuffer

    fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer

    /** Reads an envelope: the result, or a [MethodResult]-shaped error list ["error", code, message, details]. */
    fun decodeEnvelope(envelope: ByteBuffer): Any?
}

/** A named method channel on a messenger. */
class MethodChannel(private val messenger: Messenger, val name: String, @JvmField val codec: MethodCodec, taskQueue: Any?) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, if (handler == null) null else ChannelDispatcher(0, handler, this))
    }
}

/** Hands a call on to the handler in the owner's second slot, or answers notImplemented. */
internal fun forwardCall(owner: Any?, call: MethodCall, result: MethodResult) {
    val handler = (owner as ChannelDispatcher).second as MethodCallHandler?
    if (handler == null) result.notImplemented() else handler.onMethodCall(call, result)
}
