/*
 * A single block whose execute call yields an arbitrary result, possibly null.
 */
package sync

interface GuardedBlock {
    fun execute(): Any?
}
