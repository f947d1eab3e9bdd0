/*
 * Robolectric tests for method and message channels carried over a LoopbackMessenger. The call
 * helper encodes a method call with the chosen codec and decodes any reply as an envelope; msg
 * does the same for plain messages with the shared FallbackCodec. The tests cover each
 * ChannelDispatcher kind's channel name and codec, not-implemented and error envelopes, argument
 * decoding on the platform channel and keyboard state. They also cover settings acknowledgement,
 * setup and teardown of the generated APIs, and how TaggedDispatcher reports instance and channel
 * errors.
 */
package app

import app.camerax.utils.CameraUtils
import app.channel.ChannelDispatcher
import app.telemetry.transport.*
import cameraapi.*
import errors.ApiError
import messaging.*
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import pigeon.Reply
import stubs.LoopbackMessenger

private typealias L = List<Any?>

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    val m = LoopbackMessenger()
    val json = I5.JsonMethodCodec
    val bin = I5.StandardMethodCodec
    // One codec instance serves both msg and the registrar, so API replies decode with the same
    // codec that encoded them.
    val fc = FallbackCodec(0)
    val echo = object : I5.MethodCallHandler { override fun onMethodCall(c: I5.MethodCall, r: I5.MethodResult) = r.success(c.arguments) }
    val errors = ArrayList<String>()
    // Records each reported error as "channel code". instanceApi is mutable so one test can swap
    // in a failing instance store.
    private val reg = object : ApiRegistrar {
        override var instanceApi: Any? = InstanceApi()
        override fun getCodec() = fc
        override fun onError(c: String, e: ChannelError) { errors += "$c ${e.code}" }
    }

    // A null reply skips decoding and yields null.
    fun call(n: String, c: I5.MethodCodec, x: String, a: Any? = null) = m.sendAndWait(n, c.encodeMethodCall(I5.MethodCall(x, a)))?.let { c.decodeEnvelope(it) }
    fun msg(n: String, v: Any?) = fc.decodeMessage(m.sendAndWait(n, fc.encodeMessage(v)))
    fun logged(tag: String) = ShadowLog.getLogsForTag(tag).isNotEmpty()

    // Each kind registers on its own channel name: kinds 21 and 22 use the binary codec and the
    // rest use JSON. Assigning second installs the handler that answers. The PackageManager
    // constructor registers processtext with the binary codec.
    @Test fun methodChannels() {
        for ((k, n) in listOf(20 to "platform", 21 to "platform_views_2", 22 to "platform_views", 25 to "textinput", 0 to "localization")) {
            ChannelDispatcher(m, k).second = echo
            // echo returns the arguments, so the reply must equal the channel name sent as the
            // argument.
            assertEquals(n, call("flutter/$n", if (k in 21..22) bin else json, "m", n))
        }
        ChannelDispatcher(m, RuntimeEnvironment.getApplication().packageManager).second = echo
        assertEquals("t", call("flutter/processtext", bin, "m", "t"))
    }

    // With no handler, textinput answers null. A throwing handler produces an envelope of code
    // "error", message "boom" and the stack trace as details, and the failure is logged under the
    // channel's tag.
    @Test fun notImplementedAndErrorEnvelope() {
        val d = ChannelDispatcher(m, 25)
        // No handler is assigned yet, so method "x" yields null.
        assertNull(call("flutter/textinput", json, "x"))
        d.second = object : I5.MethodCallHandler { override fun onMethodCall(c: I5.MethodCall, r: I5.MethodResult) = throw RuntimeException("boom") }
        val e = call("flutter/textinput", json, "x") as List<*>
        assertEquals(listOf("error", "error", "boom"), e.take(3))
        // The details entry includes the exception's string form.
        assertTrue("${e[3]}".contains("RuntimeException: boom"))
        assertTrue(logged("MethodChannel#flutter/textinput"))
    }

    // The platform channel decodes setPreferredOrientations before echo sees it. A known
    // orientation name reaches the handler already converted to 9. An unknown name becomes an
    // error envelope that names it, with null details.
    @Test fun platformDecodes() {
        ChannelDispatcher(m, 20).second = echo
        val o = "SystemChrome.setPreferredOrientations"
        assertEquals(9, call("flutter/platform", json, o, JSONArray().put("DeviceOrientation.portraitDown")))
        assertEquals(listOf("error", "error", "No such DeviceOrientation: bad", null),
            call("flutter/platform", json, o, JSONArray().put("bad")))
    }

    // The dispatcher built from a PlatformViewsHandler answers getKeyboardState from the first
    // responder of the handler's keyboard manager. It returns an empty map while no manager is set
    // and the pressed keys afterwards; other methods answer null.
    @Test fun keyboardState() {
        val j = B6.PlatformViewsHandler(6, null)
        val d = ChannelDispatcher(j)
        I5.MethodChannel(m, "k", bin, null).setMethodCallHandler(d)
        assertEquals(mapOf<Any, Any>(), call("k", bin, "getKeyboardState"))
        j.keyboardManager = x5.KeyboardManager(arrayOf(x5.KeyboardResponder().apply { pressedKeys[1L] = 2L }))
        assertNull(call("k", bin, "other"))
        assertEquals(mapOf(1L to 2L), call("k", bin, "getKeyboardState"))
        // first exposes a read-only map, so clearing it throws instead of wiping the keyboard
        // state.
        assertThrows(UnsupportedOperationException::class.java) { (d.first as MutableMap<Any, Any>).clear() }
    }

    // markSent queues generations 1 and 2. Acknowledging 1 leaves [2] and writes a SettingsChannel
    // log. Acknowledging 2 then empties the queue with no log.
    @Test fun settingsAcknowledgement() {
        val s = n5.SentConfigurations()
        val a = s.markSent(H5.SettingsConfiguration(1))
        val b = s.markSent(H5.SettingsConfiguration(2))
        a.reply(null)
        assertEquals(listOf(2), s.queue.map { it.generation })
        assertTrue(logged("SettingsChannel"))
        ShadowLog.clear()
        b.reply(null)
        assertTrue(s.queue.isEmpty())
        assertFalse(logged("SettingsChannel"))
    }

    // Setup binds one handler per method name under a shared prefix. Replies come back as
    // one-element lists, ints arrive as Long through the codec, and a thrown ApiError becomes
    // [code, message, details]. Setting up again with null unregisters every name.
    @Test fun apiChannels() {
        CameraUtils.setUpCameraSelectorMessages(m, object : CameraSelectorApi(reg) {
            override fun pigeonDefaultConstructor(args: L) = "c$args"
            override fun defaultBackCamera(args: L) = "b"
            override fun defaultFrontCamera(args: L) = "f"
            override fun filter(args: L) = throw ApiError("e", "m")
        })
        CameraUtils.setUpRecorderMessages(m, object : RecorderApi(reg) {
            override fun pigeonDefaultConstructor(args: L) = "r$args"
            override fun getAspectRatio(args: L) = 1
            override fun getTargetVideoEncodingBitRate(args: L) = 2
            override fun getQualitySelector(args: L) = 3
            override fun prepareRecording(args: L) = 4
        })
        val p = "dev.flutter.pigeon.camera_android_camerax."
        val s = "pigeon_defaultConstructor defaultBackCamera defaultFrontCamera filter".split(" ").map { p + "CameraSelector." + it }
        val r = "pigeon_defaultConstructor getAspectRatio getTargetVideoEncodingBitRate getQualitySelector prepareRecording".split(" ").map { p + "Recorder." + it }
        // The constructor reply formats the received args, so [7] shows up inside "c[7]".
        assertEquals(listOf(listOf("c[7]"), listOf("b"), listOf("f"), listOf("e", "m", null)), s.map { msg(it, listOf(7)) })
        assertEquals(listOf(listOf("r[7]"), listOf(1L), listOf(2L), listOf(3L), listOf(4L)), r.map { msg(it, listOf(7)) })
        CameraUtils.setUpCameraSelectorMessages(m, null)
        CameraUtils.setUpRecorderMessages(m, null)
        assertTrue((s + r).none { m.hasHandler(it) })
    }

    // A handler that throws on a basic message channel produces a null reply and a log under
    // BasicMessageChannel#b; the exception does not propagate to the sender.
    @Test fun basicChannelFailureAnswersNull() {
        MessageChannel(m, "b", fc, null).setMessageHandler(object : ChannelListener {
            override fun handleAsyncCall(message: Any?, reply: Reply) = throw RuntimeException()
        })
        assertNull(m.sendAndWait("b", fc.encodeMessage(1)))
        assertTrue(logged("BasicMessageChannel#b"))
    }

    // For a generic throwable, errorToList gives its toString, then its simple class name, then a
    // details string that starts with the cause (null here) and the stack trace.
    @Test fun errorToListOtherThrowable() {
        val t = IllegalStateException("x")
        val l = CameraUtils.errorToList(t)
        assertEquals(listOf("$t", "IllegalStateException"), l.take(2))
        assertTrue("${l[2]}".startsWith("Cause: null, Stacktrace: $t"))
    }

    // Kind 0 over ApiRegistration creates a ProxyInstance for identifier 5 and answers [null].
    // Repeating identifier 5 answers with the IllegalStateException's class name and message. A
    // ChannelError thrown by create comes back as its code, message and details.
    @Test fun handleAsyncCall() {
        MessageChannel(m, "i", fc, null).setMessageHandler(TaggedDispatcher(0, ApiRegistration(reg)))
        assertEquals(listOf(null), msg("i", listOf(5)))
        assertTrue((reg.instanceApi as InstanceApi).get(5) is ProxyInstance)
        val e = msg("i", listOf(5)) as List<*>
        assertEquals("IllegalStateException", e[0])
        assertTrue("${e[1]}".endsWith("IllegalStateException: Instance with identifier 5 already exists"))
        reg.instanceApi = object : InstanceApi() { override fun create(identifier: Long, instance: ProxyInstance) = throw ChannelError("c", "m", "d") }
        assertEquals(listOf("c", "m", "d"), msg("i", listOf(6)))
    }

    // Four messages give three reports. ["c","m",null] reports c under VideoRecordEvent, and
    // [null] reports channel-error under VideoRecordEventStart. A null message reports nothing,
    // and ["z","m","d"] reports z under ZoomState.
    @Test fun handleChannelMessage() {
        TaggedDispatcher(0, EventApiHolder(reg)).handleChannelMessage(listOf("c", "m", null))
        TaggedDispatcher(1, EventApiHolder(reg)).handleChannelMessage(listOf(null))
        TaggedDispatcher(3, StateApiHolder(reg)).handleChannelMessage(null)
        TaggedDispatcher(5, StateApiHolder(reg)).handleChannelMessage(listOf("z", "m", "d"))
        assertEquals(listOf("VideoRecordEvent c", "VideoRecordEventStart channel-error", "ZoomState z"), errors)
    }
}
