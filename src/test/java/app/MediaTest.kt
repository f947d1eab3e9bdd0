/*
 * Robolectric tests for media helpers: extension extractor loading, track output lookup by type,
 * typeface delivery on an executor, cue sample writing against a seek time and renderer creation.
 * They also cover constructor lookup by type, view class matching and event forwarding. Fixtures
 * such as tracks, writer and creators are instance fields, rebuilt for each test, so state written
 * in one test is not seen by another.
 */
package app

import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.*
import app.channel.ChannelDispatcher
import app.telemetry.transport.*
import cues.*
import media.OutputListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.*
import java.util.concurrent.*
import java.util.function.Consumer

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    /**
     * Keeps its constructor argument so a test can see what createExtractor passed in.
     */
    class Ext(@JvmField val arg: Any?) : H1.Extractor
    /**
     * ran is set by the initializer, which runs only when a constructor runs.
     */
    class Plain { @JvmField val ran = true }
    /**
     * Bare has no no-arg constructor, so an instance made without running a constructor leaves ran
     * false.
     */
    class Bare(x: Int) { @JvmField val ran = true }
    /**
     * The fields exist only for their generic types, which field() reads through reflection.
     */
    class Types { val set: EnumSet<TimeUnit>? = null; val map: EnumMap<TimeUnit, String>? = null }

    /**
     * Each test supplies the constructor lookup the loader performs.
     */
    private fun extractors(load: () -> java.lang.reflect.Constructor<*>?) =
        ChannelDispatcher(object : B1.ExtensionLoader { override fun loadConstructor() = load() })

    /**
     * The loaded constructor is invoked with the argument given to createExtractor.
     */
    @Test fun createExtractorUsesLoaderConstructor() {
        val e = extractors { Ext::class.java.getConstructor(Any::class.java) }.createExtractor("x")
        assertEquals("x", (e as Ext).arg)
    }

    /**
     * ClassNotFoundException means no extension: null is returned and remembered, so two calls ask
     * the loader only once.
     */
    @Test fun missingExtensionRememberedAsNull() {
        var asked = 0
        val cd = extractors { asked++; throw ClassNotFoundException() }
        assertNull(cd.createExtractor())
        assertNull(cd.createExtractor())
        assertEquals(1, asked)
    }

    /**
     * Any other lookup failure is wrapped in a RuntimeException with this message and the original
     * exception as cause.
     */
    @Test fun otherLookupFailureWrapped() {
        val boom = NoSuchMethodException()
        val e = assertThrows(RuntimeException::class.java) { extractors { throw boom }.createExtractor() }
        assertEquals("Error instantiating extension", e.message)
        assertSame(boom, e.cause)
    }

    private val outs = arrayOf(z1.ChunkTrackOutput(), z1.ChunkTrackOutput())
    /**
     * Kind 17 pairs track types 1 and 2 with the two outputs by position.
     */
    private val tracks = ChannelDispatcher(17, intArrayOf(1, 2), outs)

    /**
     * Type 2 sits at index 1 of the types, so outs[1] is returned.
     */
    @Test fun trackOutputMatchesType() = assertSame(outs[1], tracks.trackOutput(2))

    /**
     * Unknown type 7 gets a new discarding output on each call and a log line naming the type.
     */
    @Test fun unmatchedTrackLoggedAndDiscarded() {
        val a = tracks.trackOutput(7)
        assertTrue(a is H1.DiscardingTrackOutput && a !== tracks.trackOutput(7))
        assertTrue(ShadowLog.getLogsForTag("BaseMediaChunkOutput").any { it.msg == "Unmatched track of type: 7" })
    }

    /**
     * Kind 14 posts delivery to the executor, so the consumer gets nothing until the queued
     * runnables run. Status 0 delivers the typeface; status 3 delivers 3 itself.
     */
    private fun deliver(status: Int): List<Any?> {
        val got = ArrayList<Any?>()
        val queued = ArrayList<Runnable>()
        val ex = object : V.TaskExecutor { override fun execute(command: Runnable) { queued.add(command) } }
        ChannelDispatcher(14, B0.PlatformHandler(0, Consumer<Any?> { got.add(it) }), ex)
            .deliverTypefaceResult(G0.TypefaceResult(Typeface.MONOSPACE, status))
        assertTrue(got.isEmpty())
        queued.forEach { it.run() }
        return got
    }

    @Test fun typefaceDeliveredOnExecutor() = assertEquals(listOf(Typeface.MONOSPACE), deliver(0))

    @Test fun failedTypefaceStatusDelivered() = assertEquals(listOf(3), deliver(3))

    /**
     * Seek time is 5 s. The cue at 4 s with 2_000_000 is written, while the cue at 1 s with
     * 3_000_000 is only stored.
     */
    private val writer = CueSampleWriter().apply { seekTimeUs = 5_000_000 }

    @Test fun cueEndingAfterSeekStoredAndWritten() {
        TaggedDispatcher(17, writer).accept(TimedCues(4_000_000, 2_000_000, listOf("hi")))
        val s = writer.written.single()
        assertSame(s, writer.samples.single())
        assertEquals(4_000_000, s.startTimeUs)
        // The written bytes equal the serializer's encoding of the cue list with 2_000_000, so
        // that value is passed through to encode.
        assertArrayEquals(common.CueSerializer.encode(listOf("hi"), 2_000_000), s.data)
    }

    @Test fun cueEndingBeforeSeekStoredNotWritten() {
        TaggedDispatcher(17, writer).accept(TimedCues(1_000_000, 3_000_000, listOf("a")))
        assertEquals(1, writer.samples.size)
        assertTrue(writer.written.isEmpty())
    }

    /**
     * Other kinds hand the cues object itself to the consumer.
     */
    @Test fun otherKindHandsCuesToConsumer() {
        val got = ArrayList<TimedCues?>()
        val cues = TimedCues(0, 1, listOf())
        TaggedDispatcher(3, object : sinks.SampleConsumer { override fun consume(cues: TimedCues?) { got.add(cues) } }).accept(cues)
        assertEquals(listOf(cues), got)
    }

    /**
     * Kind 0 over PluginRenderers returns the four OutputRenderers in listener order, each with
     * the given handler, plus a fifth ExtraRenderer that points back to the plugin.
     */
    @Test fun createRenderersAppendsExtraRenderer() {
        val plugin = renderers.PluginRenderers(RuntimeEnvironment.getApplication())
        val h = Handler()
        val l = List(4) { object : OutputListener {} }
        val r = TaggedDispatcher(0, plugin).createRenderers(h, l[0], l[1], l[2], l[3])
        assertEquals(l, r.take(4).map { (it as store.TaggedFactory.OutputRenderer).also { o -> assertSame(h, o.eventHandler) }.output })
        assertSame(plugin, (r[4] as renderers.ExtraRenderer).plugin)
    }

    /**
     * Kind 9 holds a map, shown by toString, and a list; findConstructor returns a constructor for
     * a type token.
     */
    private val creators = ChannelDispatcher(9, hashMapOf<Any?, Any?>("k" to "v"), ArrayList<Any?>())
    private fun make(t: java.lang.reflect.Type) = creators.findConstructor(H4.TypeToken(t))!!
    private fun field(n: String) = Types::class.java.getDeclaredField(n).genericType

    /**
     * EnumSet and EnumMap field types get empty instances keyed by TimeUnit, so adding TimeUnit
     * entries works.
     */
    @Test fun findConstructorEnumTypesAndToString() {
        assertTrue((make(field("set")).construct() as EnumSet<TimeUnit>).add(TimeUnit.SECONDS))
        (make(field("map")).construct() as EnumMap<TimeUnit, Any?>)[TimeUnit.SECONDS] = 1
        assertEquals("{k=v}", creators.toString())
    }

    /**
     * Plain's no-arg constructor runs. Bare has none, so its instance is allocated without running
     * the initializer.
     */
    @Test fun findConstructorClassesUseNoArgConstructorElseAllocate() {
        assertTrue((make(Plain::class.java).construct() as Plain).ran)
        assertFalse((make(Bare::class.java).construct() as Bare).ran)
    }

    /**
     * Interfaces map to default implementations: SortedSet to TreeSet, Queue to ArrayDeque and
     * ConcurrentNavigableMap to ConcurrentSkipListMap.
     */
    @Test fun findConstructorCollectionAndMapInterfaces() {
        assertTrue(make(SortedSet::class.java).construct() is TreeSet<*>)
        assertTrue(make(Queue::class.java).construct() is ArrayDeque<*>)
        assertTrue(make(ConcurrentNavigableMap::class.java).construct() is ConcurrentSkipListMap<*, *>)
    }

    /**
     * Interfaces and abstract classes with nothing registered fail with messages that name the
     * type.
     */
    @Test fun findConstructorUninstantiableMessages() {
        fun msg(c: Class<*>) = assertThrows(RuntimeException::class.java) { make(c).construct() }.message
        assertEquals("Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: java.lang.Runnable", msg(Runnable::class.java))
        assertEquals("Abstract classes can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Class name: java.lang.Number", msg(Number::class.java))
    }

    /**
     * A view matches when it is an instance of any listed class: Button is a TextView, while a
     * plain View matches neither.
     */
    @Test fun matchesAnyViewClass() {
        val c = RuntimeEnvironment.getApplication()
        val td = TaggedDispatcher(0, arrayOf(ImageView::class.java, TextView::class.java))
        assertTrue(td.matchesAnyViewClass(Button(c)))
        assertFalse(td.matchesAnyViewClass(View(c)))
    }

    /**
     * The outer dispatcher forwards to the inner one, which delivers the event to the sink exactly
     * once.
     */
    @Test fun dispatchEventRoutesToInnerSink() {
        val got = ArrayList<ChannelEvent>()
        val sink = object : EventSink { override fun onEvent(event: ChannelEvent) { got.add(event) } }
        val e = ChannelEvent(1)
        TaggedDispatcher(0, TaggedDispatcher(0, sink)).dispatchEvent(e)
        assertEquals(listOf(e), got)
    }
}
