/*
 * Maps the two encoded Brightness names to 1 or 2 and rejects any other name with a
 * NoSuchFieldException naming it.
 */
package A

object EncodedNames {
    @JvmStatic
    fun concat(prefix: String, value: String?): String = prefix + value

    /** Brightness by encoded name: 1 dark, 2 light. */
    @JvmStatic
    @Throws(NoSuchFieldException::class)
    fun brightness(encoded: String): Int = when (encoded) {
        "Brightness.dark" -> 1
        "Brightness.light" -> 2
        else -> throw NoSuchFieldException(concat("No such Brightness: ", encoded))
    }
}
