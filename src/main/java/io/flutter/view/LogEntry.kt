package io.flutter.view

import org.json.JSONObject

/** A log entry's fields: [timestamp], [code], [id], and [event] or message. */
class LogEntry {
    @JvmField
    var timestamp: Long = 0

    @JvmField
    var code: Long? = null

    @JvmField
    var id: String? = null

    @JvmField
    var event: String? = null

    fun toJson(): JSONObject = JSONObject().put("timestamp", timestamp).put("code", code).put("id", id).put("event", event)
}
