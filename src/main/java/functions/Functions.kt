package functions

/**
 * Two-argument function; as a suspending block the second argument is the continuation and the
 * result may be the suspension marker.
 */
interface BinaryBlock<A, B, C> {
    fun invoke(a: A, b: B): C
}

interface UnaryBlock {
    fun invoke(value: Any?): Any?
}

interface VoidFunction {
    fun call(value: Any?): Any?
}
