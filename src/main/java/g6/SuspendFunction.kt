package g6

/** Marks a [functions.BinaryBlock] that is a suspending function. */
interface SuspendFunction
