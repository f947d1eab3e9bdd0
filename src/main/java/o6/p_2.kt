package o6

typealias p_2<A, B, C> = functions.BinaryBlock<A, B, C>
