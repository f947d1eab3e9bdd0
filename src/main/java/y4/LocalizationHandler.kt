package y4

import java.util.EnumMap

/**
 * Kinds 8 (localization) and 10 (platform views 2) are method handlers. Kind 3 constructs an
 * EnumMap of the type's key class; kind 2 allocates the class without calling a constructor.
 */
class LocalizationHandler(@JvmField val kind: Int, @JvmField val target: Any?) : I5.MethodCallHandler, C4.ObjectConstructor {
    override fun onMethodCall(call: I5.MethodCall, result: I5.MethodResult) = I5.forwardCall(target, call, result)

    override fun construct(): Any? = when (kind) {
        @Suppress("UNCHECKED_CAST")
        3 -> EnumMap<Nothing, Any?>(C4.Types.firstArgument(target) as Class<Nothing>)
        else -> {
            val unsafeClass = Class.forName("sun.misc.Unsafe")
            val field = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }
            unsafeClass.getMethod("allocateInstance", Class::class.java).invoke(field.get(null), target as Class<*>)
        }
    }
}
