/*
 * A vendor and value pair, compared by value as a data class.
 */
package quirks

data class DeviceMatch(@JvmField val vendor: String, @JvmField val value: String)
