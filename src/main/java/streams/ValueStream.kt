package streams

/** A stream of values, collected by [collect]. */
interface ValueStream<T> {
    suspend fun collect(collector: B6.FlowCollector<T>)
}
