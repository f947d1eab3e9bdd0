package B0

import android.graphics.Typeface
import app.channel.ChannelDispatcher
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.function.Consumer

/**
 * Kind 9: platform handler, which decodes the four settings calls before handing them on; kinds
 * 10 (process text) and 13 (text input) hand calls on as they come. In its font role [target] is a
 * Consumer that takes the retrieved typeface or the failure status.
 */
class PlatformHandler(@JvmField val kind: Int, @JvmField val target: Any?) : I5.MethodCallHandler {
    override fun onMethodCall(call: I5.MethodCall, result: I5.MethodResult) {
        if (kind != 9) {
            I5.forwardCall(target, call, result)
            return
        }
        val owner = target as ChannelDispatcher
        val decoded = try {
            when (call.method) {
                "SystemChrome.setPreferredOrientations" -> ChannelDispatcher.decodeOrientations(owner, call.arguments as JSONArray)
                "SystemChrome.setEnabledSystemUIOverlays" -> ChannelDispatcher.decodeSystemUiOverlays(owner, call.arguments as JSONArray)
                "SystemChrome.setEnabledSystemUIMode" -> ChannelDispatcher.decodeSystemUiMode(owner, call.arguments as String?)
                "SystemChrome.setSystemUIOverlayStyle" -> ChannelDispatcher.decodeSystemChromeStyle(owner, call.arguments as JSONObject)
                else -> call.arguments
            }
        } catch (e: JSONException) {
            result.error("error", e.message, null)
            return
        } catch (e: NoSuchFieldException) {
            result.error("error", e.message, null)
            return
        }
        I5.forwardCall(owner, I5.MethodCall(call.method, decoded), result)
    }

    @Suppress("UNCHECKED_CAST")
    fun retrieved(typeface: Typeface) = (target as Consumer<Any?>).accept(typeface)

    @Suppress("UNCHECKED_CAST")
    fun failed(status: Int) = (target as Consumer<Any?>).accept(status)
}
