/*
 * Exercises the event store, the upload scheduling helpers and the HTTP backend from one test
 * class. The store tests seed SQLite tables through the store's own database handle, run a task
 * wrapped in TaggedDispatcher, and then read the tables back. The upload tests send a
 * BatchedRequest through the same wrapper to a LoopbackCollector on 127.0.0.1. They check the
 * status, redirect and wait time that come back. The store's clock reads the mutable now field, so
 * a test moves time by assigning now before it runs a task.
 */
package app

import app.telemetry.transport.TaggedDispatcher
import cct.CctBackend
import cctmodel.BatchedRequest
import common.PendingRequest
import json.DataEncoder
import json.EncoderConfig
import json.JsonValueWriter
import json.ObjectEncoder
import metrics.ClientMetrics
import metrics.SourceDrops
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import runtime.TransportTarget
import scheduling.UploaderTask
import scheduling.WorkInitializer
import scheduling.WorkScheduler
import store.Clock
import store.EventStore
import store.StoreConfig
import stubs.LoopbackCollector
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class StoreUploadTest {
    private var now = 1_000_000L
    private val store = EventStore(RuntimeEnvironment.getApplication(), null, Clock { now }, StoreConfig(600_000))
    /**
     * This handle is shared with the store, so rows written by sql() are the ones the tasks read,
     * and rows() sees the tasks' changes.
     */
    private val db = store.openDatabase()
    private val collector = LoopbackCollector()
    /**
     * Encodes a BatchedRequest as an object with its logRequests under the single key logRequest.
     * The upload test checks that exact shape in the posted body.
     */
    private val backend = CctBackend(5000, DataEncoder(EncoderConfig(
        mapOf(BatchedRequest::class.java to ObjectEncoder { v, f -> f["logRequest"] = (v as BatchedRequest).logRequests }),
        emptyMap(), JsonValueWriter.refuse, false)))

    /**
     * Stops the loopback server after every test, since each test instance starts its own server.
     */
    @After fun close() = collector.close()

    private fun sql(vararg s: String) = s.forEach { db.execSQL(it) }
    /**
     * Reads every row as a list of column strings, keeping SQL nulls as null. The use block closes
     * the cursor even if reading throws.
     */
    private fun rows(q: String): List<List<String?>> = db.rawQuery(q, null).use { c ->
        generateSequence { if (c.moveToNext()) List(c.columnCount) { c.getString(it) } else null }.toList()
    }
    /**
     * Posts with the API key "key" to the collector, unless a test passes another URL, as the
     * refused-connection case does.
     */
    private fun upload(body: BatchedRequest, url: String = collector.url) =
        TaggedDispatcher(0, backend).uploadRequest(PendingRequest(URL(url), "key", body))

    @Test fun readsDropCountsPerSourceAndRollsBackWhenCallbackFails() {
        sql("INSERT INTO log_event_dropped VALUES ('a', 0, 3), ('a', 1, 4), ('b', 1, 2)")
        // Three rows for two sources come back grouped by source. Each source holds a map from the
        // second column to its count.
        val m = TaggedDispatcher(21, store).execute() as ClientMetrics
        assertEquals(mapOf("a" to mapOf(0 to 3L, 1 to 4L), "b" to mapOf(1 to 2L)),
            m.entries.associate { (it as SourceDrops).logSource to it.counts })

        sql("INSERT INTO log_event_dropped VALUES ('c', 1, x'00')") // a BLOB count makes getLong throw
        assertThrows(Exception::class.java) { TaggedDispatcher(21, store).execute() }
        // After the failed read no transaction is left open, and all four rows, including the bad
        // one, are still in the table.
        assertFalse(db.inTransaction())
        assertEquals(listOf(listOf("4")), rows("SELECT COUNT(*) FROM log_event_dropped"))
    }

    @Test fun deletesOldEventsAndRecordsThemAsTooOld() {
        // With now at 1_000_000 and 600_000 passed to StoreConfig, the test expects 100, 399999
        // and 5 to be deleted while 400000 stays, so 400000 is the first timestamp kept.
        sql("INSERT INTO events (transport_name, timestamp_ms) VALUES ('a', 100), ('a', 399999), ('b', 5), ('b', 400000)",
            "INSERT INTO log_event_dropped VALUES ('a', 1, 5)")
        // The result 3 is the number of deleted events. The two 'a' events are added to the
        // existing ('a', 1, 5) row, giving 7, and 'b' gets a new row with count 1.
        assertEquals(3, TaggedDispatcher(22, store).execute())
        assertEquals(listOf(listOf("b", "400000")), rows("SELECT transport_name, timestamp_ms FROM events"))
        assertEquals(listOf(listOf("a", "1", "7"), listOf("b", "1", "1")),
            rows("SELECT * FROM log_event_dropped ORDER BY log_source"))
    }

    @Test fun clearsDropsAndStampsUploadTimeTogether() {
        sql("INSERT INTO log_event_dropped VALUES ('a', 1, 5)", "ALTER TABLE global_log_event_state RENAME TO g")
        now = 2_000_000L
        val task = TaggedDispatcher(23, UploaderTask(store))
        assertThrows(Exception::class.java) { task.execute() } // the stamp fails, so the delete is undone
        assertEquals(1, rows("SELECT * FROM log_event_dropped").size)

        // Restoring the table name lets the same task succeed: it returns null, clears the drops
        // and stores now, 2000000, as the only state row.
        sql("ALTER TABLE g RENAME TO global_log_event_state")
        assertNull(task.execute())
        assertEquals(0, rows("SELECT * FROM log_event_dropped").size)
        assertEquals(listOf(listOf("2000000")), rows("SELECT * FROM global_log_event_state"))
    }

    @Test fun schedulesEveryStoredContext() {
        sql("INSERT INTO transport_contexts (backend_name, priority) VALUES ('cct', 0), ('log', 2)")
        val calls = ArrayList<Triple<TransportTarget, Int, Boolean>>()
        val scheduler = object : WorkScheduler {
            override fun schedule(target: TransportTarget, attempt: Int, force: Boolean) { calls += Triple(target, attempt, force) }
        }
        assertNull(TaggedDispatcher(0, WorkInitializer(store, scheduler)).execute())
        // Each stored context is scheduled once, in insertion order, with attempt 1 and force
        // false.
        assertEquals(listOf(Triple(TransportTarget("cct", 0), 1, false), Triple(TransportTarget("log", 2), 1, false)), calls)
    }

    @Test fun uploadPostsGzipJsonAndReadsWaitFromPlainOrGzipReply() {
        collector.nextRequestWaitMillis = 1234
        val r = upload(BatchedRequest(listOf(mapOf("s" to "a"), 7)))
        // A 200 reply carries no redirect, and its wait time comes from the JSON body.
        assertEquals(Triple(200, null, 1234L), Triple(r.code, r.redirect, r.nextRequestWaitMillis))
        assertEquals("""{"logRequest":[{"s":"a"},7]}""", collector.lastBody)
        val h = collector.lastHeaders!!
        // The key is sent as X-Goog-Api-Key, and the request both sends and accepts gzip.
        assertEquals(listOf("key", "application/json", "gzip", "gzip"),
            listOf("X-Goog-Api-Key", "Content-Type", "Content-Encoding", "Accept-Encoding").map { h.getFirst(it) })

        // A gzip-encoded reply must be inflated before its wait time can be read.
        collector.gzipResponse = true
        collector.nextRequestWaitMillis = 99
        assertEquals(99L, upload(BatchedRequest(emptyList())).nextRequestWaitMillis)
    }

    @Test fun uploadReportsRedirectAndErrorStatus() {
        collector.redirect = 307 to "http://127.0.0.1:1/next"
        val r = upload(BatchedRequest(emptyList()))
        // Non-200 replies report a wait of 0, and a 307 also carries its Location header as the
        // redirect.
        assertEquals(Triple(307, URL("http://127.0.0.1:1/next"), 0L), Triple(r.code, r.redirect, r.nextRequestWaitMillis))

        collector.redirect = null
        collector.errorStatus = 503
        val e = upload(BatchedRequest(emptyList()))
        assertEquals(Triple(503, null, 0L), Triple(e.code, e.redirect, e.nextRequestWaitMillis))
    }

    @Test fun uploadAnswers500WhenRefusedAnd400WhenUnencodable() {
        // Binding port 0 picks a free port, and use closes the socket at once, so nothing listens
        // there and the upload is expected to report 500.
        val closed = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        assertEquals(500, upload(BatchedRequest(emptyList()), "http://127.0.0.1:$closed/").code)
        // A list holding a bare Any() element is expected to give 400.
        assertEquals(400, upload(BatchedRequest(listOf(Any()))).code)
    }
}
