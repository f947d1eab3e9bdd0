package common

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.URL

/** A request to [url] with an optional API key and batched body. */
class PendingRequest(@JvmField val url: Any?, @JvmField val apiKey: Any?, @JvmField val body: Any?) {
    /** Reads what the URL holds. */
    fun fetch(): ByteArray = (url as URL).openStream().use { it.readBytes() }

    override fun toString(): String = "PendingRequest($url)"
}

object CueSerializer {
    /** Serializes the duration, then each cue's text. */
    @JvmStatic
    fun encode(items: List<Any?>, durationUs: Long): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeLong(durationUs)
            out.writeInt(items.size)
            items.forEach { out.writeUTF(it.toString()) }
        }
        return bytes.toByteArray()
    }
}
