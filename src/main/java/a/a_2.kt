package a

object a_2 {
    @JvmStatic
    fun g(value: Any?): Any? = value
}
