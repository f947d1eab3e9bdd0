package C4

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/** Creates an instance of the type it was chosen for. */
interface ObjectConstructor {
    fun construct(): Any?
}

/** A type that can't be constructed: [construct] throws with the reason. */
class FailingConstructor(@JvmField val message: String, @JvmField val kind: Int) : ObjectConstructor {
    override fun construct(): Any? = throw RuntimeException(message)
}

object Types {
    /** Whether no reflection filter restricts access. */
    @JvmStatic
    fun noFilterRestricts(filters: ArrayList<*>): Boolean = filters.isEmpty()

    @JvmStatic
    fun canonicalize(type: Type): Type = type

    /** The class of [type]'s first type argument, for EnumSet and EnumMap types. */
    fun firstArgument(type: Any?): Class<*> =
        ((type as Type) as? ParameterizedType)?.actualTypeArguments?.get(0) as? Class<*>
            ?: throw IllegalArgumentException("Invalid type: $type")

    @JvmStatic
    fun rawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(rawType(type.genericComponentType), 0).javaClass
        is WildcardType -> rawType(type.upperBounds[0])
        else -> Any::class.java
    }
}
