/*
 * Precondition checks that throw IllegalArgumentException or IllegalStateException, with no
 * message, when false.
 */
package preconditions

object Checks {
    @JvmStatic
    fun checkArgument(condition: Boolean) {
        if (!condition) throw IllegalArgumentException()
    }

    @JvmStatic
    fun checkState(condition: Boolean) {
        if (!condition) throw IllegalStateException()
    }
}
