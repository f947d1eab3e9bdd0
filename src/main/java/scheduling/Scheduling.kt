/*
 * Scheduler interface for transport targets with an attempt count and force flag, plus
 * store-holding types.
 */
package scheduling

import runtime.TransportTarget

interface WorkScheduler {
    fun schedule(target: TransportTarget, attempt: Int, force: Boolean)
}

class UploaderTask(@JvmField val store: Any)

class WorkInitializer(@JvmField val store: Any, @JvmField val scheduler: WorkScheduler)
