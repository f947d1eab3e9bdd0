/*
 * Implements MethodCodec in two forms: JSON text and a binary layout built on FallbackCodec
 * values. Both return direct ByteBuffers flipped for reading, and both decode an error envelope
 * into the list ["error", code, message, details]. JSON envelopes are told apart by length, where
 * one element means success; binary envelopes are told apart by a leading tag byte.
 */
package I5

import cameraapi.FallbackCodec
import org.json.JSONArray
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** JSON method codec: calls are {"method", "args"}, envelopes [result] or [code, message, details]. */
object JsonMethodCodec : MethodCodec {
    private fun bytes(json: Any): ByteBuffer {
        val data = json.toString().toByteArray(Charsets.UTF_8)
        // flip sets the limit to the bytes written and the position to 0, so a reader sees exactly
        // the payload.
        return ByteBuffer.allocateDirect(data.size).put(data).apply { flip() }
    }

    private fun text(buffer: ByteBuffer): String {
        // Consumes every remaining byte, leaving the buffer's position at its limit.
        val data = ByteArray(buffer.remaining())
        buffer.get(data)
        return String(data, Charsets.UTF_8)
    }

    override fun decodeMethodCall(message: ByteBuffer?): MethodCall {
        val json = JSONObject(text(message!!))
        // JSONObject.NULL becomes Kotlin null, so a missing "args" and a null "args" both decode
        // as null arguments.
        return MethodCall(json.getString("method"), json.opt("args").takeIf { it != JSONObject.NULL })
    }

    override fun encodeMethodCall(call: MethodCall): ByteBuffer =
        bytes(JSONObject().put("method", call.method).put("args", JSONObject.wrap(call.arguments) ?: JSONObject.NULL))

    override fun encodeSuccessEnvelope(result: Any?): ByteBuffer = bytes(JSONArray().put(JSONObject.wrap(result) ?: JSONObject.NULL))

    override fun encodeErrorEnvelopeWithStacktrace(message: String?, stackTrace: String): ByteBuffer = encodeErrorEnvelope("error", message, stackTrace)

    override fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer =
        bytes(JSONArray().put(code).put(message ?: JSONObject.NULL).put(JSONObject.wrap(details) ?: JSONObject.NULL))

    override fun decodeEnvelope(envelope: ByteBuffer): Any? {
        val json = JSONArray(text(envelope))
        // A one-element array is a success, e.g. [5] gives 5 and [null] gives null; any other
        // length is read as an error triple.
        if (json.length() == 1) return json.opt(0).takeIf { it != JSONObject.NULL }
        return listOf("error", json.get(0), json.opt(1).takeIf { it != JSONObject.NULL }, json.opt(2).takeIf { it != JSONObject.NULL })
    }
}

/** Binary method codec over the binary value codec: envelopes start with 0 (success) or 1 (error). */
object StandardMethodCodec : MethodCodec {
    /**
     * Each value written through this codec carries its own type byte.
     */
    private val values = FallbackCodec(0)

    private fun envelope(tag: Int, vararg items: Any?): ByteBuffer {
        val parts = items.map { values.encodeMessage(it)!! }
        // Capacity is one tag byte plus the size of every encoded item; e.g. an error envelope
        // allocates 1 plus the sizes of its three values.
        val out = ByteBuffer.allocateDirect(1 + parts.sumOf { it.remaining() }).order(ByteOrder.nativeOrder())
        out.put(tag.toByte())
        parts.forEach { out.put(it) }
        out.flip()
        return out
    }

    override fun decodeMethodCall(message: ByteBuffer?): MethodCall {
        // A call is two values read back to back; a non-string name or leftover bytes reject the
        // message.
        val buffer = message!!.order(ByteOrder.nativeOrder())
        val method = values.read(buffer)
        val arguments = values.read(buffer)
        if (method !is String || buffer.hasRemaining()) throw IllegalArgumentException("Method call corrupted")
        return MethodCall(method, arguments)
    }

    override fun encodeMethodCall(call: MethodCall): ByteBuffer {
        val method = values.encodeMessage(call.method)!!
        val arguments = values.encodeMessage(call.arguments)!!
        // Unlike envelopes, a call has no tag byte: just the name value followed by the arguments
        // value.
        return ByteBuffer.allocateDirect(method.remaining() + arguments.remaining()).put(method).put(arguments).apply { flip() }
    }

    override fun encodeSuccessEnvelope(result: Any?): ByteBuffer = envelope(0, result)

    override fun encodeErrorEnvelopeWithStacktrace(message: String?, stackTrace: String): ByteBuffer = envelope(1, "error", message, stackTrace)

    override fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer = envelope(1, code, message, details)

    override fun decodeEnvelope(envelope: ByteBuffer): Any? {
        val buffer = envelope.order(ByteOrder.nativeOrder())
        // Tag 0 means one success value follows; any other tag is read as three error values.
        if (buffer.get().toInt() == 0) return values.read(buffer)
        return listOf("error", values.read(buffer), values.read(buffer), values.read(buffer))
    }
}
