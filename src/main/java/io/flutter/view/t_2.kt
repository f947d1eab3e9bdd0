package io.flutter.view

import org.json.JSONObject

/** A log entry's fields: time [a], code [b], id [c], event or message [d]. */
class t_2 {
    @JvmField
    var a: Long = 0

    @JvmField
    var b: Long? = null

    @JvmField
    var c: String? = null

    @JvmField
    var d: String? = null

    fun b(): JSONObject = JSONObject().put("timestamp", a).put("code", b).put("id", c).put("event", d)
}
