package B6

import java.lang.reflect.Constructor
import java.util.EnumSet

/**
 * Kind 6: the platform-views method handler. Kind 1 constructs an empty EnumSet of the type's
 * element class, kind 2 an instance through the no-argument constructor. [n] is the keyboard
 * manager (an [x5.y_2]) when this is a keyboard handler.
 */
class J_2(@JvmField val kind: Int, @JvmField val b: Any?) : I5.p_2, C4.o_2 {
    @JvmField
    var n: Any? = null

    override fun onMethodCall(call: I5.o_2, result: I5.q_2) = I5.forwardCall(b, call, result)

    override fun construct(): Any? = when (kind) {
        @Suppress("UNCHECKED_CAST")
        1 -> EnumSet.noneOf(C4.d_2.firstArgument(b) as Class<Nothing>)
        else -> (b as Constructor<*>).newInstance()
    }
}
