/*
 * Returns its argument unchanged, null included, through a static method.
 */
package a

object Identity {
    @JvmStatic
    fun of(value: Any?): Any? = value
}
