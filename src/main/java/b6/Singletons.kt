/*
 * Declares three objects, each exposing itself through field m.
 */
package b6

object s_2 {
    @JvmField
    val m: Any = this
}

object t_2 {
    @JvmField
    val m: Any = this
}

object u_2 {
    @JvmField
    val m: Any = this
}
