package H4

import java.lang.reflect.Type

/** A [type] with its [rawType]. */
class TypeToken(@JvmField val type: Type) {
    @JvmField
    val rawType: Class<*> = C4.Types.rawType(C4.Types.canonicalize(type))
}
