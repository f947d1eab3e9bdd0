package B6

import java.lang.reflect.Constructor
import java.util.EnumSet

/**
 * Kind 6: the platform-views method handler. Kind 1 constructs an empty EnumSet of the type's
 * element class, kind 2 an instance through the no-argument constructor. [keyboardManager] holds
 * the [x5.KeyboardManager] when this is a keyboard handler.
 */
class PlatformViewsHandler(@JvmField val kind: Int, @JvmField val target: Any?) : I5.MethodCallHandler, C4.ObjectConstructor {
    @JvmField
    var keyboardManager: Any? = null

    override fun onMethodCall(call: I5.MethodCall, result: I5.MethodResult) = I5.forwardCall(target, call, result)

    override fun construct(): Any? = when (kind) {
        @Suppress("UNCHECKED_CAST")
        1 -> EnumSet.noneOf(C4.Types.firstArgument(target) as Class<Nothing>)
        else -> (target as Constructor<*>).newInstance()
    }
}
