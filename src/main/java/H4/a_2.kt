package H4

import java.lang.reflect.Type

/** A type [b] with its raw class [a]. */
class a_2(@JvmField val b: Type) {
    @JvmField
    val a: Class<*> = C4.d_2.g(C4.d_2.a(b))
}
