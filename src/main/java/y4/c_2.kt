package y4

import java.util.EnumMap

/**
 * Kinds 8 (localization) and 10 (platform views 2) are method handlers. Kind 3 constructs an
 * EnumMap of the type's key class; kind 2 allocates the class without calling a constructor.
 */
class c_2(@JvmField val kind: Int, @JvmField val b: Any?) : I5.p_2, C4.o_2 {
    override fun onMethodCall(call: I5.o_2, result: I5.q_2) = I5.forwardCall(b, call, result)

    override fun construct(): Any? = when (kind) {
        @Suppress("UNCHECKED_CAST")
        3 -> EnumMap<Nothing, Any?>(C4.d_2.firstArgument(b) as Class<Nothing>)
        else -> {
            val unsafeClass = Class.forName("sun.misc.Unsafe")
            val field = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }
            unsafeClass.getMethod("allocateInstance", Class::class.java).invoke(field.get(null), b as Class<*>)
        }
    }
}
