/*
 * Models the upload body as batched log requests and parses the server's JSON reply into the wait
 * time before the next request may be sent.
 */
package cctmodel

import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException

/** The batched log requests, encoded as the upload body. */
class BatchedRequest(@JvmField val logRequests: List<Any?>)

class LogResponse(@JvmField val nextRequestWaitMillis: Long) {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fromJson(reader: BufferedReader): LogResponse {
            try {
                val json = JSONObject(reader.readText())
                if (!json.has("nextRequestWaitMillis")) throw IOException("Response is missing nextRequestWaitMillis")
                val wait = json.get("nextRequestWaitMillis")
                // The wait may come as a JSON string or a number, so "5000" and 5000 both give
                // 5000.
                return LogResponse(if (wait is String) wait.toLong() else (wait as Number).toLong())
            } catch (e: JSONException) {
                throw IOException(e)
            } catch (e: NumberFormatException) {
                throw IOException(e)
            }
        }
    }
}
