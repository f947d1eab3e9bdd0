/*
 * Exposes CameraSelector and Recorder operations to channel calls. Each handler holds an API
 * object and a kind number that picks one operation. answer runs that operation on the message
 * cast to a list and replies with a one-element list holding the result, or with
 * CameraUtils.errorToList of any Throwable it throws. Implementers supply the abstract operations
 * and an ApiRegistrar.
 */
package cameraapi

import app.camerax.utils.CameraUtils
import app.telemetry.transport.ChannelError
import messaging.ChannelListener
import messenger.MessageCodec
import pigeon.Reply

/** What the library's caller registers the APIs with: codec, instance API and error reports. */
interface ApiRegistrar {
    val instanceApi: Any?

    fun getCodec(): MessageCodec

    fun onError(className: String, error: ChannelError)
}

/** CameraSelector operations, one per channel; each takes the decoded message list. */
abstract class CameraSelectorApi(@JvmField val registrar: ApiRegistrar) {
    abstract fun pigeonDefaultConstructor(args: List<Any?>): Any?

    abstract fun defaultBackCamera(args: List<Any?>): Any?

    abstract fun defaultFrontCamera(args: List<Any?>): Any?

    abstract fun filter(args: List<Any?>): Any?
}

/** Recorder operations, one per channel; each takes the decoded message list. */
abstract class RecorderApi(@JvmField val registrar: ApiRegistrar) {
    abstract fun pigeonDefaultConstructor(args: List<Any?>): Any?

    abstract fun getAspectRatio(args: List<Any?>): Any?

    abstract fun getTargetVideoEncodingBitRate(args: List<Any?>): Any?

    abstract fun getQualitySelector(args: List<Any?>): Any?

    abstract fun prepareRecording(args: List<Any?>): Any?
}

private fun answer(message: Any?, reply: Reply, operation: (List<Any?>) -> Any?) {
    val wrapped: List<Any?> = try {
        // E.g. a result "x" replies ["x"] and a null result [null]; a null or non-list message
        // fails the cast and is answered as an error as well.
        listOf(operation(message as List<Any?>))
    } catch (e: Throwable) {
        CameraUtils.errorToList(e) as List<Any?>
    }
    // Runs outside the try, so an exception from reply itself isn't turned into an error list.
    reply.reply(wrapped)
}

class CameraSelectorHandler(@JvmField val api: CameraSelectorApi, @JvmField val kind: Int) : ChannelListener {
    override fun handleAsyncCall(message: Any?, reply: Reply) = answer(message, reply) {
        // Kinds 0 to 2 pick fixed operations; any other kind, negative ones included, runs filter.
        when (kind) {
            0 -> api.pigeonDefaultConstructor(it)
            1 -> api.defaultBackCamera(it)
            2 -> api.defaultFrontCamera(it)
            else -> api.filter(it)
        }
    }
}

class RecorderHandler(@JvmField val api: RecorderApi, @JvmField val kind: Int) : ChannelListener {
    override fun handleAsyncCall(message: Any?, reply: Reply) = answer(message, reply) {
        // Kinds 0 to 3 pick fixed operations; any other kind runs prepareRecording.
        when (kind) {
            0 -> api.pigeonDefaultConstructor(it)
            1 -> api.getAspectRatio(it)
            2 -> api.getTargetVideoEncodingBitRate(it)
            3 -> api.getQualitySelector(it)
            else -> api.prepareRecording(it)
        }
    }
}
