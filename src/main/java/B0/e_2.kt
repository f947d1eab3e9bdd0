package B0

import android.graphics.Typeface
import app.channel.ChannelDispatcher
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.function.Consumer

/**
 * Kind 9: platform handler, which decodes the four settings calls before handing them on; kinds
 * 10 (process text) and 13 (text input) hand calls on as they come. In its font role [b] is a
 * Consumer that takes the retrieved typeface or the failure status.
 */
class e_2(@JvmField val kind: Int, @JvmField val b: Any?) : I5.p_2 {
    override fun onMethodCall(call: I5.o_2, result: I5.q_2) {
        if (kind != 9) {
            I5.forwardCall(b, call, result)
            return
        }
        val owner = b as ChannelDispatcher
        val decoded = try {
            when (call.a) {
                "SystemChrome.setPreferredOrientations" -> ChannelDispatcher.decodeOrientations(owner, call.b as JSONArray)
                "SystemChrome.setEnabledSystemUIOverlays" -> ChannelDispatcher.decodeSystemUiOverlays(owner, call.b as JSONArray)
                "SystemChrome.setEnabledSystemUIMode" -> ChannelDispatcher.decodeSystemUiMode(owner, call.b as String?)
                "SystemChrome.setSystemUIOverlayStyle" -> ChannelDispatcher.decodeSystemChromeStyle(owner, call.b as JSONObject)
                else -> call.b
            }
        } catch (e: JSONException) {
            result.error("error", e.message, null)
            return
        } catch (e: NoSuchFieldException) {
            result.error("error", e.message, null)
            return
        }
        I5.forwardCall(owner, I5.o_2(call.a, decoded), result)
    }

    @Suppress("UNCHECKED_CAST")
    fun retrieved(typeface: Typeface) = (b as Consumer<Any?>).accept(typeface)

    @Suppress("UNCHECKED_CAST")
    fun failed(status: Int) = (b as Consumer<Any?>).accept(status)
}
