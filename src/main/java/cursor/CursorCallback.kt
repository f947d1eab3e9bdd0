/*
 * Folds cursor rows of (log source, reason, count) into per-source drop counts and adds one
 * SourceDrops per source to the metrics builder.
 */
package cursor

import android.database.Cursor
import builders.MetricsBuilder
import metrics.SourceDrops
import store.EventStore

/** Kind 5 groups (log source, reason, count) rows per source into the builder's metrics. */
class CursorCallback(
    private val store: EventStore,
    private val map: HashMap<Any?, Any?>,
    private val builder: MetricsBuilder,
    @JvmField val kind: Int,
) {
    fun apply(cursor: Cursor): Any? {
        while (cursor.moveToNext()) {
            @Suppress("UNCHECKED_CAST")
            val counts = map.getOrPut(cursor.getString(0)) { LinkedHashMap<Int, Long>() } as MutableMap<Int, Long>
            // A repeated reason for the same source keeps the last row's count, so rows (a,1,3)
            // then (a,1,5) leave a with {1:5}.
            counts[cursor.getInt(1)] = cursor.getLong(2)
        }
        map.forEach { (source, counts) ->
            @Suppress("UNCHECKED_CAST")
            builder.entries.add(SourceDrops(source as String, counts as Map<Int, Long>))
        }
        return builder.build()
    }
}
