/*
 * Stores transport contexts, events and per-source dropped-event counts in SQLite. SchemaHelper
 * creates the four tables when the database is first created and seeds global_log_event_state with
 * the clock's current time. EventStore opens the writable database through that helper to record
 * drops and load contexts. tryWithCursor hands a cursor to a CursorCallback and closes it
 * afterwards.
 */
package store

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import cursor.CursorCallback
import metrics.DropReason
import queries.TaggedQuery

interface MetricsStore

interface EventRepository

fun interface Clock {
    fun now(): Long
}

class StoreConfig(@JvmField val cleanUpAgeMs: Long)

/** Creates the event tables and seeds the one global state row. */
class SchemaHelper(context: Context, name: String?, private val clock: Clock) : SQLiteOpenHelper(context, name, null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)")
        // The (log_source, reason) primary key is what the upsert in recordDroppedEvents conflicts
        // on, so there is at most one count per pair.
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
        // This runs only when the database is created, so the seeded time is the creation time and
        // the table starts with exactly one row.
        db.execSQL("INSERT INTO global_log_event_state (last_metrics_upload_ms) VALUES (?)", arrayOf(clock.now()))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

/** The event store over one database connection. */
class EventStore(context: Context, name: String?, @JvmField val clock: Clock, @JvmField val config: StoreConfig) : MetricsStore, EventRepository {
    private val helper = SchemaHelper(context, name, clock)

    /**
     * Every caller goes through this, so the schema exists before any statement runs against it.
     */
    fun openDatabase(): SQLiteDatabase = helper.writableDatabase

    /** Adds [count] dropped events of [logSource] for [reason]. */
    fun recordDroppedEvents(count: Int, reason: DropReason, logSource: String) {
        // A new (source, reason) pair inserts count, and an existing pair adds to its stored
        // count. For example, recording 3 and then 2 for the same pair leaves 5.
        openDatabase().execSQL(
            "INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?) " +
                "ON CONFLICT (log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
            arrayOf<Any>(logSource, reason.code, count),
        )
    }

    /**
     * The query runs on the writable database from openDatabase.
     */
    fun loadContexts(query: TaggedQuery): List<runtime.TransportTarget> = query.run(openDatabase())

    companion object {
        /** Hands the cursor to the callback and closes it. */
        @JvmStatic
        fun tryWithCursor(cursor: Cursor, callback: CursorCallback): Any? = cursor.use { callback.apply(it) }
    }
}
