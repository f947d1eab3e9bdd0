/*
 * Answers a method call by encoding a success or error envelope with the codec of the dispatcher's
 * channel and passing the bytes to the binary reply.
 */
package H5

import app.channel.ChannelDispatcher

/** Method-call result that answers through [reply] in the channel codec of [dispatcher]. */
class MethodReply(@JvmField val kind: Int, @JvmField val dispatcher: Any?, @JvmField val reply: Any?) : I5.MethodResult {
    /**
     * Read on every access, through the dispatcher's second slot.
     */
    private val codec: I5.MethodCodec
        get() = ((dispatcher as ChannelDispatcher).second as I5.MethodChannel).codec

    override fun success(result: Any?) = (reply as z5.BinaryReply).reply(codec.encodeSuccessEnvelope(result))

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        (reply as z5.BinaryReply).reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))

    /**
     * Replies with null rather than an envelope.
     */
    override fun notImplemented() = (reply as z5.BinaryReply).reply(null)
}
