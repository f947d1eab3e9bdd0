/*
 * Reads every transport_contexts row, in cursor order, into a TransportTarget of backend name and
 * priority. The use block closes the cursor even if reading fails.
 */
package queries

import android.database.sqlite.SQLiteDatabase
import runtime.TransportTarget

/** Kind 1 reads every stored transport context. */
class TaggedQuery(@JvmField val kind: Int) {
    fun run(db: SQLiteDatabase): List<TransportTarget> =
        db.rawQuery("SELECT backend_name, priority FROM transport_contexts", emptyArray()).use { cursor ->
            val targets = ArrayList<TransportTarget>()
            while (cursor.moveToNext()) targets.add(TransportTarget(cursor.getString(0), cursor.getInt(1)))
            targets
        }
}
