package metrics

/** Dropped-event counts per log source. */
class ClientMetrics(@JvmField val timeWindow: Any?, @JvmField val entries: List<Any?>, @JvmField val storageInfo: Any?, @JvmField val namespace: String) {
    companion object {
        @JvmField
        val initMarker = ClientMetrics(null, emptyList(), null, "")
    }
}

/** The dropped counts of one log source, by reason code. */
class SourceDrops(@JvmField val logSource: String, @JvmField val counts: Map<Int, Long>)

enum class DropReason(@JvmField val code: Int) {
    REASON_UNKNOWN(0),
    MESSAGE_TOO_OLD(1),
}
