/*
 * Iterates a progression from first to last by step and stops after yielding last. When first is
 * past last in the step's direction, it yields nothing.
 */
package ranges

/** Iterates first..last by step; [hasNextIndex] clears after the last element. */
class IndexIterator(first: Int, private val last: Int, private val step: Int) : IntIterator() {
    /**
     * Empty when first is past last in the step's direction, for example first 0, last -1, step 1.
     */
    @JvmField
    var hasNextIndex = if (step > 0) first <= last else first >= last

    private var next = if (hasNextIndex) first else last

    override fun hasNext() = hasNextIndex

    override fun nextInt(): Int {
        val value = next
        // The final element is found by equality, so 0..2 step 1 yields 0, 1 and 2, then clears
        // hasNextIndex.
        if (value == last) {
            if (!hasNextIndex) throw NoSuchElementException()
            hasNextIndex = false
        } else {
            next += step
        }
        return value
    }
}

class IndexRange(@JvmField val first: Int, @JvmField val last: Int, @JvmField val step: Int) : Iterable<Int> {
    override fun iterator(): IndexIterator = IndexIterator(first, last, step)
}
