package g6

/** Marks a [o6.p_2] that is a suspending function. */
interface h_2
