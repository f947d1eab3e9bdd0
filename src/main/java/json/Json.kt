/*
 * Serializes values to JSON through Android's JsonWriter. write emits primitives, byte arrays,
 * collections, arrays and maps directly. Any other object goes to a per-class ValueEncoder or
 * ObjectEncoder, and write recurses on what they produce. Output stays buffered until finish
 * flushes it.
 */
package json

import android.util.JsonWriter
import encoders.EncodingException
import java.io.Writer

/** Puts an object's JSON fields into the map. */
fun interface ObjectEncoder {
    fun encode(value: Any, fields: MutableMap<String, Any?>)
}

/** Turns a value into a JSON primitive. */
fun interface ValueEncoder {
    fun encode(value: Any): Any?
}

class EncoderConfig(
    @JvmField val objectEncoders: Map<Class<*>, ObjectEncoder>,
    @JvmField val valueEncoders: Map<Class<*>, ValueEncoder>,
    @JvmField val fallbackEncoder: ObjectEncoder,
    @JvmField val ignoreNullValues: Boolean,
)

class DataEncoder(@JvmField val config: EncoderConfig)

/** Writes values as JSON: primitives, lists and maps as they are, other objects through the encoders. */
class JsonValueWriter(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, ObjectEncoder>,
    private val valueEncoders: Map<Class<*>, ValueEncoder>,
    private val fallbackEncoder: ObjectEncoder,
    private val ignoreNullValues: Boolean,
) {
    @JvmField
    val jsonWriter = JsonWriter(writer)

    fun write(value: Any?): JsonValueWriter {
        // Double and Float keep their fractions, while any other Number, such as an Int 3, is
        // written as the long 3. Byte arrays become one Base64 string with no line breaks.
        when (value) {
            null -> jsonWriter.nullValue()
            is String -> jsonWriter.value(value)
            is Boolean -> jsonWriter.value(value)
            is Double, is Float -> jsonWriter.value((value as Number).toDouble())
            is Number -> jsonWriter.value(value.toLong())
            is ByteArray -> jsonWriter.value(android.util.Base64.encodeToString(value, android.util.Base64.NO_WRAP))
            is Collection<*> -> { jsonWriter.beginArray(); value.forEach { write(it) }; jsonWriter.endArray() }
            is Array<*> -> write(value.asList())
            is Map<*, *> -> {
                jsonWriter.beginObject()
                // With ignoreNullValues set, a null entry is dropped along with its name. Keys are
                // written through toString.
                value.forEach { (k, v) ->
                    if (v != null || !ignoreNullValues) { jsonWriter.name(k.toString()); write(v) }
                }
                jsonWriter.endObject()
            }
            else -> {
                // Lookup uses the exact runtime class, so a subclass doesn't match its parent's
                // encoder. A value encoder is chosen over an object encoder.
                val valueEncoder = valueEncoders[value.javaClass]
                if (valueEncoder != null) {
                    write(valueEncoder.encode(value))
                } else {
                    val fields = LinkedHashMap<String, Any?>()
                    (objectEncoders[value.javaClass] ?: fallbackEncoder).encode(value, fields)
                    // The fields an encoder filled are written as a JSON object, in the order the
                    // encoder added them.
                    write(fields)
                }
            }
        }
        return this
    }

    fun finish() = jsonWriter.flush()

    companion object {
        /** The fallback that refuses a type with no encoder. */
        @JvmField
        val refuse = ObjectEncoder { value, _ -> throw EncodingException("Couldn't find encoder for type " + value.javaClass.canonicalName) }
    }
}
