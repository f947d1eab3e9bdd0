package C4

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/** Creates an instance of the type it was chosen for. */
interface o_2 {
    fun construct(): Any?
}

/** A type that can't be constructed: [construct] throws with the reason. */
class e_2(@JvmField val message: String, @JvmField val kind: Int) : o_2 {
    override fun construct(): Any? = throw RuntimeException(message)
}

object d_2 {
    /** Whether no reflection filter restricts access. */
    @JvmStatic
    fun e(filters: ArrayList<*>): Boolean = filters.isEmpty()

    @JvmStatic
    fun a(type: Type): Type = type

    /** The class of [type]'s first type argument, for EnumSet and EnumMap types. */
    fun firstArgument(type: Any?): Class<*> =
        ((type as Type) as? ParameterizedType)?.actualTypeArguments?.get(0) as? Class<*>
            ?: throw IllegalArgumentException("Invalid type: $type")

    @JvmStatic
    fun g(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(g(type.genericComponentType), 0).javaClass
        is WildcardType -> g(type.upperBounds[0])
        else -> Any::class.java
    }
}
