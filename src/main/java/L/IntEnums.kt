package L

object IntEnums {
    /** The values 1 to [count]. */
    @JvmStatic
    fun values(count: Int): IntArray = IntArray(count) { it + 1 }

    @JvmStatic
    fun ordinal(value: Int): Int = value - 1
}
