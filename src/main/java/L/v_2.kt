package L

object v_2 {
    /** The values 1 to [count]. */
    @JvmStatic
    fun d(count: Int): IntArray = IntArray(count) { it + 1 }

    @JvmStatic
    fun b(value: Int): Int = value - 1
}
