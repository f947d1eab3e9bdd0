/*
 * Serialises values to and from a tagged binary layout. write emits each value through a
 * DataOutputStream, recursing into list elements and map entries, and read consumes one value from
 * a buffer's position, recursing the same way. encodeMessage copies the bytes into a flipped
 * direct buffer; decodeMessage reads one value and rejects any trailing bytes.
 */
package cameraapi

import messenger.MessageCodec
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Binary value codec for null, booleans, integers (read back as Long), doubles, strings, byte
 * arrays, lists and maps. Each value is a type byte followed by its data; sizes are 32-bit.
 */
class FallbackCodec(private val kind: Int) : MessageCodec {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        val out = java.io.ByteArrayOutputStream()
        write(java.io.DataOutputStream(out), message)
        val data = out.toByteArray()
        return ByteBuffer.allocateDirect(data.size).put(data).apply { flip() }
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        // DataOutputStream writes big-endian, so reading uses the same order.
        val value = read(message.order(ByteOrder.BIG_ENDIAN))
        // A valid message holds exactly one top-level value.
        if (message.hasRemaining()) throw IllegalArgumentException("Message corrupted")
        return value
    }

    private fun write(out: java.io.DataOutputStream, value: Any?) {
        when (value) {
            // null, true and false carry no data: the type byte 0, 1 or 2 is the whole value.
            null -> out.writeByte(0)
            true -> out.writeByte(1)
            false -> out.writeByte(2)
            is Int, is Long, is Short, is Byte -> { out.writeByte(4); out.writeLong((value as Number).toLong()) }
            is Double, is Float -> { out.writeByte(6); out.writeDouble((value as Number).toDouble()) }
            is String -> { val b = value.toByteArray(Charsets.UTF_8); out.writeByte(7); out.writeInt(b.size); out.write(b) }
            is ByteArray -> { out.writeByte(8); out.writeInt(value.size); out.write(value) }
            is List<*> -> { out.writeByte(12); out.writeInt(value.size); value.forEach { write(out, it) } }
            is Map<*, *> -> {
                // Count first, then alternating keys and values; e.g. {"a": 1} is 13, count 1,
                // then 7 with length 1 and the byte of "a", then 4 with the eight bytes of 1.
                out.writeByte(13); out.writeInt(value.size)
                value.forEach { (k, v) -> write(out, k); write(out, v) }
            }
            else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
        }
    }

    /** Reads one value at the buffer's position. */
    fun read(buffer: ByteBuffer): Any? {
        // Set here too because StandardMethodCodec calls read directly, not through decodeMessage.
        buffer.order(ByteOrder.BIG_ENDIAN)
        // An empty buffer here means the message ended before a value's type byte.
        if (!buffer.hasRemaining()) throw IllegalArgumentException("Message corrupted")
        return when (val type = buffer.get().toInt()) {
            0 -> null
            1 -> true
            2 -> false
            // Every integer type was written as 8 bytes, so all come back as Long; e.g. Int 5
            // decodes as 5L.
            4 -> buffer.getLong()
            6 -> buffer.getDouble()
            // Length prefix first, then that many UTF-8 bytes; a length beyond the remaining bytes
            // makes get throw BufferUnderflowException.
            7 -> String(ByteArray(buffer.getInt()).also { buffer.get(it) }, Charsets.UTF_8)
            8 -> ByteArray(buffer.getInt()).also { buffer.get(it) }
            12 -> ArrayList<Any?>().apply { repeat(buffer.getInt()) { add(read(buffer)) } }
            // Key is read before value because Kotlin evaluates put's arguments left to right.
            13 -> HashMap<Any?, Any?>().apply { repeat(buffer.getInt()) { put(read(buffer), read(buffer)) } }
            else -> throw IllegalArgumentException("Message corrupted, type $type")
        }
    }
}
