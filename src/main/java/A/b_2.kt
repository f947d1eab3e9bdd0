package A

object b_2 {
    @JvmStatic
    fun w(prefix: String, value: String?): String = prefix + value

    /** Brightness by encoded name: 1 dark, 2 light. */
    @JvmStatic
    @Throws(NoSuchFieldException::class)
    fun a(encoded: String): Int = when (encoded) {
        "Brightness.dark" -> 1
        "Brightness.light" -> 2
        else -> throw NoSuchFieldException(w("No such Brightness: ", encoded))
    }
}
