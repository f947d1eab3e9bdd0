package g6

import functions.BinaryBlock

/** Marks a [BinaryBlock] that is a suspending function. */
interface SuspendFunction
