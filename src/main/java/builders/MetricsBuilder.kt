/*
 * Collects four public mutable fields and passes their current values to ClientMetrics when build
 * is called.
 */
package builders

import metrics.ClientMetrics

class MetricsBuilder(kind: Int, frozen: Boolean) {
    @JvmField
    var timeWindow: Any? = null

    @JvmField
    var entries: MutableList<Any?> = ArrayList()

    @JvmField
    var storageInfo: Any? = null

    @JvmField
    var namespace: String = ""

    fun build() = ClientMetrics(timeWindow, entries, storageInfo, namespace)
}
