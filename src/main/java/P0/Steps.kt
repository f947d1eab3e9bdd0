package P0

/** Start action run on a checked collector. */
interface n_2 {
    suspend fun g(collector: C6.v_2)
}

/** Step that answers whether collection goes on. */
interface o_2 {
    suspend fun a(value: Any?): Boolean
}
