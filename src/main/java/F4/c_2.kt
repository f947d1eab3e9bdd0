package F4

import java.lang.reflect.Constructor

object c_2 {
    /** The running Java feature version. */
    @JvmField
    val a: Int = Runtime.version().feature()

    /** Describes [constructor] as DeclaringClass(ParameterTypes). */
    @JvmStatic
    fun b(constructor: Constructor<*>): String =
        constructor.declaringClass.name + constructor.parameterTypes.joinToString(", ", "(", ")") { it.simpleName }
}
