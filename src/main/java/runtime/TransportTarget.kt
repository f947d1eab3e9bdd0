/*
 * A backend name and priority, compared by value as a data class.
 */
package runtime

data class TransportTarget(@JvmField val backendName: String, @JvmField val priority: Int)
