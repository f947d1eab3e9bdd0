package streams

/** A stream of values, collected by [n]. */
interface ValueStream<T> {
    suspend fun n(collector: B6.h_2<T>)
}
