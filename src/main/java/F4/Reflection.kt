package F4

import java.lang.reflect.Constructor

object Reflection {
    /** The running Java feature version. */
    @JvmField
    val javaVersion: Int = Runtime.version().feature()

    /** Describes [constructor] as DeclaringClass(ParameterTypes). */
    @JvmStatic
    fun describe(constructor: Constructor<*>): String =
        constructor.declaringClass.name + constructor.parameterTypes.joinToString(", ", "(", ")") { it.simpleName }
}
