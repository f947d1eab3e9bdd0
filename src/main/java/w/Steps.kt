package w

interface E_2 {
    suspend fun n(collector: B6.v_2)
}

interface F_2 {
    suspend fun a(value: Any?): Any?
}

interface G_2 {
    suspend fun e(collector: B6.h_2<Any?>, cause: Throwable)
}
