/*
 * Tests for the future and flow helpers. invokeWithResult hands a completer to a resolver chosen
 * by TaggedDispatcher kind and returns a future whose completer carries a kind-specific tag.
 * awaitResult sends to a channel and waits when the channel is full. launchUndispatched and
 * ChannelDispatcher kinds 1, 4, 5, 6 and 7 are run over a source that logs each value before
 * emitting it, so log shows how far upstream got. get bounds every wait at five seconds, so a
 * future that never completes fails the test instead of hanging it.
 */
package app

import app.camerax.utils.CameraUtils as CU
import app.channel.ChannelDispatcher as CD
import app.telemetry.transport.AudioInput
import app.telemetry.transport.TaggedDispatcher as TD
import cameraimpl.*
import channels.*
import common.PendingRequest
import coroutines.ScopeHandle
import functions.BinaryBlock
import futures.*
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import streams.ValueStream
import surface.*
import video.StreamSource
import java.io.*
import java.util.concurrent.*
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class FuturesFlowTest {
    private val log = mutableListOf<Any?>()

    // Kind 1 (map step x10) over a source that logs what it emits, then throws fail.
    private fun src(vararg v: Any?, fail: Throwable? = null) = CD(1, object : w.TransformSource {
        // Values are emitted first and fail is thrown only after the last one, so steps see both
        // the values and the trailing error.
        override suspend fun collect(collector: B6.StepCollector) { for (x in v) { log += x; collector.emit(x) }; fail?.let { throw it } }
    }, object : w.Transform { override suspend fun apply(value: Any?) = (value as Int) * 10 })

    /**
     * Collects to completion on the test thread and returns everything emitted, in order.
     */
    private fun collect(s: ValueStream<Any?>) = mutableListOf<Any?>().also { out ->
        runBlocking { s.collect(object : B6.FlowCollector<Any?> { override suspend fun emit(value: Any?) { out += value } }) }
    }

    private fun get(f: CompleterFuture) = f.get(5, TimeUnit.SECONDS)

    /**
     * Reads the private callbacks list of the session config through reflection; this is the only
     * way the tests can see a stream-update callback remove itself.
     */
    private fun callbacks(h: SessionHolder) =
        (SessionConfig::class.java.getDeclaredField("callbacks").apply { isAccessible = true }.get(h.config) as List<*>).size

    /**
     * Kind 13 stores the completer in the SettableResult and tags it with the result's hash code.
     * Completing through the stored reference completes the returned future.
     */
    @Test fun invokeWithResultTagsWithLabelAndCompletesThroughCompleter() {
        val r = SettableResult()
        val f = CU.invokeWithResult(TD(13, r))
        assertEquals("SettableFuture hashCode: ${r.hashCode()}", f.completer.tag)
        assertSame(f.completer, r.completer)
        r.completer!!.set("v")
        assertEquals("v", get(f))
    }

    /**
     * When the resolver throws, the future fails with that exception as its cause, and the tag is
     * the resolver's class.
     */
    @Test fun throwingResolverFailsFutureAndKeepsClassTag() {
        val res = object : FutureResolver { override fun attachCompleter(completer: FutureCompleter): Any? = throw IllegalStateException("boom") }
        val f = CU.invokeWithResult(res)
        assertEquals(res.javaClass, f.completer.tag)
        assertEquals("boom", assertThrows(ExecutionException::class.java) { get(f) }.cause!!.message)
    }

    /**
     * Kinds 8 and 14 store the completer on the registry and the surface, each under its own fixed
     * tag.
     */
    @Test fun kinds8And14StoreCompleter() {
        val reg = CameraRegistry(); val s = OutputSurface()
        val f8 = CU.invokeWithResult(TD(8, reg)); val f14 = CU.invokeWithResult(TD(14, s))
        assertSame(f8.completer, reg.deinitCompleter)
        assertEquals("CameraRepository-deinit", f8.completer.tag)
        assertSame(f14.completer, s.closeCompleter)
        assertEquals("SurfaceOutputImpl close future complete", f14.completer.tag)
    }

    /**
     * Kind 9 completes with the bytes read from the request's file URL. The tag starts with the
     * request's string followed by " [fetch@".
     */
    @Test fun kind9FetchesOnBackgroundAndCompletes() {
        val file = File.createTempFile("req", ".txt").apply { writeText("hello"); deleteOnExit() }
        val req = PendingRequest(file.toURI().toURL(), null, null)
        val f = CU.invokeWithResult(TD(9, req))
        assertArrayEquals("hello".toByteArray(), get(f) as ByteArray)
        assertTrue((f.completer.tag as String).startsWith("$req [fetch@"))
    }

    /**
     * Construction from a StreamSource and a SessionHolder puts the completer's hash code into the
     * session options under the stream-update key and registers one callback. A result carrying
     * hash+1 leaves the future pending. The matching tag completes it with null and leaves no
     * callback registered. Completing a kind-28 completer directly also leaves no callback on its
     * holder.
     */
    @Test fun kind28CompletesOnTaggedCaptureAndRemovesCallback() {
        val key = "androidx.camera.video.VideoCapture.streamUpdate"
        val h = SessionHolder()
        val f = CU.invokeWithResult(TD(StreamSource(), h)); val c = f.completer
        assertEquals(c.hashCode(), h.config.options.values[key])
        assertEquals(String.format("%s[0x%x]", key, c.hashCode()), c.tag)
        h.config.onCaptureResult(c.hashCode() + 1)
        assertFalse(f.isDone); assertEquals(1, callbacks(h))
        h.config.onCaptureResult(c.hashCode())
        assertNull(get(f)); assertEquals(0, callbacks(h))
        val h2 = SessionHolder()
        CU.invokeWithResult(TD(28, h2)).completer.set(1)
        assertEquals(0, callbacks(h2))
    }

    /**
     * Kind 3 queues the release on the audio input's own executor, so nothing is released or done
     * until the queued runnables run.
     */
    @Test fun otherKindReleasesAudioOnItsExecutor() {
        val q = mutableListOf<Runnable>(); val a = AudioInput(Executor { q += it })
        val f = CU.invokeWithResult(TD(3, a))
        assertEquals("AudioSource-release", f.completer.tag)
        assertFalse(a.released || f.isDone)
        q.forEach { it.run() }
        assertTrue(a.released && f.isDone)
    }

    /**
     * awaitResult returns UnitValue whether trySend succeeds at once or the suspending send is
     * needed.
     */
    @Test fun awaitResultSendsFastOrBlocksUntilDrained() {
        val ch = Channel<Any?>(1)
        val s = object : SendingChannel {
            override fun trySend(value: Any?): Any? = if (ch.trySend(value).isSuccess) Unit else object : FailedResult {}
            override suspend fun send(value: Any?) = ch.send(value)
        }
        // The one-slot channel is empty, so "a" is accepted immediately.
        assertSame(core.UnitValue, CU.awaitResult(s, "a"))
        val got = mutableListOf<Any?>()
        val t = thread(isDaemon = true) { Thread.sleep(200); runBlocking { repeat(2) { got += ch.receive() } } }
        // The slot still holds "a", so trySend fails and this call waits until the thread drains
        // the channel about 200 ms later.
        assertSame(core.UnitValue, CU.awaitResult(s, "b"))
        t.join(5000)
        assertEquals(listOf("a", "b"), got)
    }

    /**
     * The scope uses Dispatchers.Default, yet both mapped values are handled on the test thread
     * and are seen before launchUndispatched returns.
     */
    @Test fun launchUndispatchedCollectsOnCallerThread() {
        val seen = mutableListOf<Any?>(); val threads = mutableSetOf<Thread>()
        val scope = object : ScopeHandle { override val coroutineContext = Job() + Dispatchers.Default }
        CU.launchUndispatched(src(1, 2), scope, object : BinaryBlock<Any?, Any?, Any?> {
            override fun invoke(a: Any?, b: Any?): Any? { seen += a; threads += Thread.currentThread(); return Unit }
        })
        assertEquals(listOf(10, 20), seen)
        assertEquals(setOf(Thread.currentThread()), threads)
    }

    /**
     * Kind 4 emits the start action's 0 before the mapped upstream values 10 and 20.
     */
    @Test fun kind4RunsStartActionFirst() {
        val start = object : P0.StartAction { override suspend fun run(collector: C6.SafeCollector) = collector.emit(0) }
        assertEquals(listOf(0, 10, 20), collect(CD(4, start, src(1, 2))))
    }

    /**
     * Kind 5 lets 10 through, then hands the upstream IOException to the handler, whose "r"
     * follows.
     */
    @Test fun kind5HandsUpstreamExceptionToCatch() {
        var caught: Throwable? = null
        val handler = object : w.ErrorHandler {
            override suspend fun onError(collector: B6.FlowCollector<Any?>, cause: Throwable) { caught = cause; collector.emit("r") }
        }
        assertEquals(listOf(10, "r"), collect(CD(5, src(1, fail = IOException("up")), handler)))
        assertEquals("up", caught?.message)
    }

    /**
     * Drop-while on mapped values: 10 and 20 are below 30 and dropped. 30 ends the dropping, so
     * the later 10 passes.
     */
    @Test fun kind6DropsWhilePredicateHolds() {
        val pred = object : BinaryBlock<Any?, Any?, Any?>, g6.SuspendFunction { override fun invoke(a: Any?, b: Any?): Any? = (a as Int) < 30 }
        assertEquals(listOf(30, 10), collect(CD(src(1, 2, 3, 1), pred)))
    }

    /**
     * Kind 7 emits while the step allows it: 10 and 20 pass, 30 stops the flow, and log [1, 2, 3]
     * shows upstream never produced 4 or 5. An AbortFlowException thrown by the downstream
     * collector still escapes to the caller.
     */
    @Test fun kind7StopsUpstreamEarlyAndRethrowsForeignAbort() {
        val step = object : P0.ContinueStep { override suspend fun shouldContinue(value: Any?) = (value as Int) < 30 }
        assertEquals(listOf(10, 20), collect(CD(7, src(1, 2, 3, 4, 5), step)))
        assertEquals(listOf(1, 2, 3), log)
        assertThrows(C6.AbortFlowException::class.java) {
            runBlocking { CD(7, src(1), step).collect(object : B6.FlowCollector<Any?> { override suspend fun emit(value: Any?) = throw C6.AbortFlowException(null) }) }
        }
    }
}
