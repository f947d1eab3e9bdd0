/*
 * Packs many unrelated behaviours into one class, and the integer kind, fixed by the constructor,
 * decides how every method reads the two untyped slots first and second. Constructors that take a
 * Messenger register a Flutter MethodChannel and keep it in first. onMessage and reply work as a
 * pair: a basic-message dispatcher hands each decoded message to its listener together with a
 * kind-27 dispatcher, which encodes the answer through the outer channel's codec. collect builds
 * flow operators, and findConstructor chooses a reflective creator through a fixed order of
 * fallbacks. Camera, font, track-output and extractor helpers read their collaborators from the
 * same slots, so calling a method on a dispatcher of the wrong kind fails with a
 * ClassCastException.
 */
package app.channel

import A.EncodedNames
import B.DetachedCaptureSession
import B6.FlowErrors
import B6.PlatformViewsHandler
import E.ConfigHandler
import H.CameraThreads
import I5.JsonMethodCodec
import I5.MethodCallHandler
import I5.MethodChannel
import I5.StandardMethodCodec
import a.Identity
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Trace
import android.util.Log
import b6.s_2
import b6.t_2
import b6.u_2
import functions.BinaryBlock
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.Objects
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.coroutineContext
import messaging.ChannelListener
import messaging.MessageChannel
import messenger.Messenger
import n5.OrderedConstructor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pigeon.Reply
import streams.ValueStream
import w.ErrorHandler
import w.Transform
import w.TransformSource
import z1.ChunkTrackOutput

/**
 * Multi-purpose handler whose behaviour is selected by [kind]: Flutter channel handlers,
 * flow operators, camera session callbacks and reflective object constructors.
 */
open class ChannelDispatcher : ValueStream<Any?>, MethodCallHandler, I5.BinaryMessageHandler, Reply {

    /**
     * Set once by a constructor; every when in the class branches on it, and values no branch
     * names fall to that when's else branch.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped slot whose content depends on kind, for example the MethodChannel for the messenger
     * constructors, the upstream flow for kind 6 or the creator map for findConstructor; readers
     * cast it without checking.
     */
    @JvmField
    var first: Any? = null

    /**
     * Second untyped slot, read together with first; kind-27 reply dispatchers keep the
     * originating dispatcher here so reply can reach that dispatcher's MessageChannel codec.
     */
    @JvmField
    var second: Any? = null

    /**
     * Stores both slots as given, so the caller must supply the types that the chosen kind's
     * methods cast them to.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    // Same as the three-argument form, but the two values are stored in swapped order.
    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) {
        // onMessage calls this as ChannelDispatcher(27, this, reply, false), which puts the outer
        // dispatcher in second and the BinaryReply in first; the Boolean only selects this
        // overload and is not stored.
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Kind 18 starts with an empty map in first, which onMethodCall returns as the keyboard state
     * while no keyboard manager is present.
     */
    constructor(keyboardHandler: PlatformViewsHandler) {
        kind = 18
        second = keyboardHandler
        first = HashMap<Any?, Any?>()
    }

    /**
     * Kinds 20, 21, 22 and 25 each bind their own channel name and codec, and any other kind binds
     * the localization channel. Each handler receives this dispatcher, and the channel is kept in
     * first.
     */
    constructor(messenger: Messenger, kind: Int) {
        this.kind = kind
        when (kind) {
            20 -> {
                val handler = B0.PlatformHandler(9, this)
                val channel = MethodChannel(messenger, "flutter/platform", JsonMethodCodec, null)
                first = channel
                channel.setMethodCallHandler(handler)
            }
            21 -> {
                val handler = y4.LocalizationHandler(10, this)
                val channel = MethodChannel(messenger, "flutter/platform_views_2", StandardMethodCodec, null)
                first = channel
                channel.setMethodCallHandler(handler)
            }
            22 -> {
                val handler = PlatformViewsHandler(6, this)
                val channel = MethodChannel(messenger, "flutter/platform_views", StandardMethodCodec, null)
                first = channel
                channel.setMethodCallHandler(handler)
            }
            25 -> {
                val handler = B0.PlatformHandler(13, this)
                val channel = MethodChannel(messenger, "flutter/textinput", JsonMethodCodec, null)
                first = channel
                channel.setMethodCallHandler(handler)
            }
            else -> {
                val handler = y4.LocalizationHandler(8, this)
                val channel = MethodChannel(messenger, "flutter/localization", JsonMethodCodec, null)
                first = channel
                channel.setMethodCallHandler(handler)
            }
        }
    }

    /**
     * Kind 23 registers the process-text channel but keeps only the PackageManager, in first; the
     * channel itself is not stored.
     */
    constructor(messenger: Messenger, packageManager: PackageManager) {
        kind = 23
        val handler = B0.PlatformHandler(10, this)
        first = packageManager
        MethodChannel(messenger, "flutter/processtext", StandardMethodCodec, null).setMethodCallHandler(handler)
    }

    /**
     * Kind 3 nests a kind-2 dispatcher in second, and that dispatcher takes the else branch below,
     * so it holds a fresh DetachedCaptureSession and an Identity value. Kind 15 leaves both slots
     * null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                val holder = B.ValueHolder()
                holder.value = Identity.of(s_2.m)
                first = holder
                second = ChannelDispatcher(2)
            }
            10 -> {
                first = u_2.m
                second = t_2.m
            }
            15 -> {
            }
            26 -> {
                // The LinkedHashMap in second keeps insertion order, and the ReentrantLock in
                // first sits beside it.
                first = ReentrantLock()
                second = LinkedHashMap<Any?, Any?>()
            }
            else -> {
                first = DetachedCaptureSession()
                second = Identity.of(s_2.m)
            }
        }
    }

    constructor(config: E.Config, handler: ConfigHandler) {
        kind = 13
        first = config
        second = handler
    }

    /**
     * Kind 6: collect runs the upstream flow from first through a drop-while collector that uses
     * this predicate. The cast to g6.SuspendFunction makes construction fail with a
     * ClassCastException for a predicate of any other type.
     */
    constructor(flow: ValueStream<Any?>, predicate: BinaryBlock<*, *, *>) {
        kind = 6
        first = flow
        second = predicate as g6.SuspendFunction
    }

    /**
     * Kind 11 is the form openCamera uses; it fetches the CameraManager from the provider in first
     * on each call.
     */
    constructor(cameraManager: Z5.CameraManagerProvider, threads: CameraThreads) {
        kind = 11
        first = cameraManager
        second = threads
    }

    /**
     * Kind 12 leaves first null.
     */
    constructor(delegate: F1.Delegate) {
        kind = 12
        second = delegate
    }

    /**
     * Kind 16 is the extractor form. The AtomicBoolean starts false, meaning the extension has not
     * yet been found missing, and createExtractor also locks on it.
     */
    constructor(extensionLoader: B1.ExtensionLoader) {
        kind = 16
        first = extensionLoader
        second = AtomicBoolean(false)
    }

    /**
     * Kind 28 handles basic messages, and every other kind treats the slots as a MethodCallHandler
     * plus a MethodChannel. A RuntimeException from a handler is logged and answered: with a null
     * reply for messages, or with an error envelope carrying the stack trace for method calls.
     * Other exceptions propagate to the caller.
     */
    @Throws(Exception::class)
    override fun onMessage(buffer: ByteBuffer?, reply: z5.BinaryReply) {
        when (kind) {
            28 -> {
                val channel = second as MessageChannel
                try {
                    (first as ChannelListener).handleAsyncCall(channel.codec.decodeMessage(buffer), ChannelDispatcher(27, this, reply, false))
                } catch (e: RuntimeException) {
                    Log.e("BasicMessageChannel#" + channel.name, "Failed to handle message", e)
                    reply.reply(null)
                }
            }
            else -> {
                val channel = second as MethodChannel
                val codec: I5.MethodCodec = channel.codec
                // The call is decoded outside the try, so a malformed call throws out of onMessage
                // instead of being answered with an error envelope.
                val call = codec.decodeMethodCall(buffer)
                try {
                    (first as MethodCallHandler).onMethodCall(call, H5.MethodReply(1, this, reply))
                } catch (e: RuntimeException) {
                    Log.e("MethodChannel#" + channel.name, "Failed to handle method call", e)
                    reply.reply(codec.encodeErrorEnvelopeWithStacktrace(e.message, Log.getStackTraceString(e)))
                }
            }
        }
    }

    /**
     * Kind 24 removes the acknowledged configuration from the sent queue. Every other kind acts as
     * a kind-27 reply: it encodes the value with the codec of the MessageChannel held by the outer
     * dispatcher in second and passes the bytes to the BinaryReply in first.
     */
    override fun reply(reply: Any?) {
        when (kind) {
            24 -> {
                val queue = second as n5.SentConfigurations
                val sent = queue.queue
                val configuration = first as H5.SettingsConfiguration
                sent.remove(configuration)
                if (!queue.queue.isEmpty()) {
                    Log.e("SettingsChannel", "The queue becomes empty after removing config generation " + configuration.generation)
                }
            }
            else -> (first as z5.BinaryReply).reply(((second as ChannelDispatcher).second as MessageChannel).codec.encodeMessage(reply))
        }
    }

    /**
     * Checks the creator map in first for the full type and then for the raw type. It then tries
     * the EnumSet and EnumMap special cases, the type's own no-argument constructor, a stock
     * collection or map implementation, and last an instantiability check; the first step that
     * yields a creator is returned.
     */
    fun findConstructor(typeToken: H4.TypeToken): C4.ObjectConstructor? {
        val type: Type = typeToken.type
        val rawType: Class<*> = typeToken.rawType
        val instanceCreators = first as HashMap<Any?, Any?>
        if (instanceCreators[type] != null) {
            throw ClassCastException()
        }
        if (instanceCreators[rawType] != null) {
            throw ClassCastException()
        }
        // EnumSet matches any subclass through isAssignableFrom, while EnumMap matches only the
        // exact class; both special creators receive the full type rather than the raw class.
        val special: C4.ObjectConstructor? = if (EnumSet::class.java.isAssignableFrom(rawType)) {
            PlatformViewsHandler(1, type)
        } else if (rawType == EnumMap::class.java) {
            y4.LocalizationHandler(3, type)
        } else {
            null
        }
        if (special != null) {
            return special
        }
        C4.Types.noFilterRestricts(second as ArrayList<*>)

        // Prefer the type's own no-argument constructor.
        var defaultConstructor: C4.ObjectConstructor? = null
        // Interfaces and abstract classes, whose modifiers include abstract, skip this step and go
        // on to the collection, map and instantiability checks.
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val declaredConstructor: Constructor<*>? = try {
                // Only a constructor with no parameters is looked up, so a class that has only
                // parameterized constructors gets null here and falls through.
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (declaredConstructor != null) {
                F4.Reflection.javaVersion
                val failure: String? = try {
                    declaredConstructor.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + F4.Reflection.describe(declaredConstructor) +
                        "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                        e.message
                }
                // A constructor that cannot be made accessible is not thrown here; its message
                // goes into C4.FailingConstructor and is returned in place of a working creator.
                defaultConstructor = if (failure != null) C4.FailingConstructor(failure, 1) else PlatformViewsHandler(2, declaredConstructor)
            }
        }
        if (defaultConstructor != null) {
            return defaultConstructor
        }

        // Fall back to a standard implementation for collection and map interfaces.
        var implementation: C4.ObjectConstructor? = null
        // The tests nest, so their order matters: SortedSet is tested before Set, and Set before
        // Queue. A SortedSet request therefore gets OrderedConstructor(1) rather than the
        // HashConstructor, and any other Collection gets ListOrMapConstructor(2).
        if (Collection::class.java.isAssignableFrom(rawType)) {
            implementation = if (SortedSet::class.java.isAssignableFrom(rawType)) {
                OrderedConstructor(1)
            } else if (Set::class.java.isAssignableFrom(rawType)) {
                p3.HashConstructor(1)
            } else if (Queue::class.java.isAssignableFrom(rawType)) {
                m3.DequeOrTreeMapConstructor(2)
            } else {
                n4.ListOrMapConstructor(2)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap is both a ConcurrentMap and a SortedMap, so it has to be
            // tested first; reordering these tests would send it to another creator.
            if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                implementation = OrderedConstructor(2)
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                implementation = p3.HashConstructor(2)
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                implementation = m3.DequeOrTreeMapConstructor(3)
            } else {
                // A raw Map keeps keysAreStrings true. For Map<String, Int>, the first type
                // argument canonicalizes to String and also gives true. Map<Int, String> gives
                // false and selects ListOrMapConstructor(3).
                var keysAreStrings = true
                if (type is ParameterizedType) {
                    val keyType = type.actualTypeArguments[0]
                    Objects.requireNonNull(keyType)
                    val canonicalKeyType = C4.Types.canonicalize(keyType)
                    val keyRawType = C4.Types.rawType(canonicalKeyType)
                    canonicalKeyType.hashCode()
                    keysAreStrings = String::class.java.isAssignableFrom(keyRawType)
                }
                implementation = if (keysAreStrings) OrderedConstructor(3) else n4.ListOrMapConstructor(3)
            }
        }
        if (implementation != null) {
            return implementation
        }
        // Reached only by types that are neither collections nor maps and have no usable
        // no-argument constructor. Interfaces and abstract classes get a FailingConstructor
        // carrying the reason; anything else gets the generic LocalizationHandler(2, rawType).
        val message = checkInstantiable(rawType)
        if (message != null) {
            return C4.FailingConstructor(message, 0)
        }
        return y4.LocalizationHandler(2, rawType)
    }

    /**
     * Once the extension class has been found missing, returns null without trying again.
     * Otherwise each call asks the loader for a constructor and invokes it with args.
     */
    fun createExtractor(vararg args: Any?): H1.Extractor? {
        val unavailable = second as AtomicBoolean
        // Locking on the flag means only one thread at a time asks the loader and updates the
        // flag, so the missing-class result is recorded before the next caller checks it.
        val constructor: Constructor<*>? = synchronized(unavailable) {
            if (!(second as AtomicBoolean).get()) {
                try {
                    (first as B1.ExtensionLoader).loadConstructor()
                } catch (e: ClassNotFoundException) {
                    // The extension is not on the classpath; remember that and stop looking.
                    (second as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    // Any other loading failure is rethrown wrapped and leaves the flag false, so
                    // the next call tries the loader again.
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            // The args must match the loaded constructor's parameters; a mismatch, or a
            // constructor that throws, surfaces as an IllegalStateException.
            return constructor.newInstance(*args) as H1.Extractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Forwards the close to every callback in the list held in second, each receiving the same
     * DetachedCaptureSession from first.
     */
    fun onSessionClosed(cameraId: String) {
        for (callback in (second as x6.SessionCallbacks).callbacks) {
            callback.onClosed(first as DetachedCaptureSession)
        }
    }

    /**
     * Same fan-out as onSessionClosed, but reports a failed configuration.
     */
    fun onSessionConfigureFailed(cameraId: String) {
        for (callback in (second as x6.SessionCallbacks).callbacks) {
            callback.onConfigureFailed(first as DetachedCaptureSession)
        }
    }

    override suspend fun collect(collector: B6.FlowCollector<Any?>) {
        when (kind) {
            4 -> {
                // Run the start action on a checked collector before collecting upstream.
                val safeCollector = C6.SafeCollector(collector, coroutineContext)
                try {
                    (first as P0.StartAction).run(safeCollector)
                } finally {
                    // release runs in finally, so the SafeCollector is released even when the
                    // start action throws; in that case the upstream is never collected.
                    safeCollector.release()
                }
                (second as ValueStream<Any?>).collect(collector)
            }
            5 -> {
                // catchUpstream returns the exception thrown upstream, or null when the upstream
                // finished normally, in which case the error handler is skipped.
                val exception = FlowErrors.catchUpstream(first as ChannelDispatcher, collector)
                if (exception == null) {
                    return
                }
                (second as ErrorHandler).onError(collector, exception)
            }
            // A fresh BooleanRef is made on each collect, so every collection starts with its
            // dropping state reset instead of sharing it with earlier runs.
            6 -> {
                (first as ValueStream<Any?>).collect(B6.DropWhileCollector(p6.BooleanRef(), collector, second as BinaryBlock<Any?, Any?, Any?>))
            }
            7 -> {
                // To stop the upstream early, the step collector throws an AbortFlowException
                // tagged with itself; the catch below tells that abort apart from aborts raised by
                // other collectors.
                val abortingCollector = B6.StepCollector(0, second as P0.ContinueStep, collector)
                try {
                    (first as ChannelDispatcher).collect(abortingCollector)
                } catch (e: C6.AbortFlowException) {
                    // Only swallow the abort raised by our own collector.
                    if (e.owner !== abortingCollector) {
                        throw e
                    }
                }
            }
            else -> (first as TransformSource).collect(B6.StepCollector(collector, second as Transform))
        }
    }

    /**
     * Same fan-out as onSessionClosed, but reports a configured session.
     */
    fun onSessionConfigured(cameraId: String) {
        for (callback in (second as x6.SessionCallbacks).callbacks) {
            callback.onConfigured(first as DetachedCaptureSession)
        }
    }

    /**
     * While no keyboard manager is attached, answers with the map cached in first, which starts as
     * the empty map from the constructor. Otherwise only getKeyboardState is served, and any other
     * method is reported as not implemented.
     */
    override fun onMethodCall(call: I5.MethodCall, result: I5.MethodResult) {
        val keyboardHandler = second as PlatformViewsHandler
        if (keyboardHandler.keyboardManager == null) {
            (result as H5.MethodReply).success(first as Map<*, *>)
            return
        }
        val method = call.method
        if (method != "getKeyboardState") {
            (result as H5.MethodReply).notImplemented()
            return
        }
        try {
            // The pressed keys come from the first responder only and are wrapped read-only.
            // Storing them in first makes them the answer returned later while no keyboard manager
            // is present.
            first = Collections.unmodifiableMap((((keyboardHandler.keyboardManager as x5.KeyboardManager).responders)[0] as x5.KeyboardResponder).pressedKeys)
        } catch (e: IllegalStateException) {
            (result as H5.MethodReply).error("error", e.message, null)
        }
        (result as H5.MethodReply).success(first as Map<*, *>)
    }

    /**
     * Status 0 means the result carries a typeface, which is posted to the executor as a
     * TypefaceTask; any other status is posted as a FontFailureTask with that code. Either way,
     * the callback in first runs through the executor in second.
     */
    fun deliverTypefaceResult(result: G0.TypefaceResult) {
        val executor = second as V.TaskExecutor
        val callback = first as B0.PlatformHandler
        val status = result.status
        if (status == 0) {
            val typeface: Typeface = result.typeface
            executor.execute(L3.TypefaceTask(5, callback, typeface))
            return
        }
        executor.execute(D1.FontFailureTask(callback, status))
    }

    /**
     * Opens the camera through the CameraManager from the provider, inside a trace section named
     * after the camera label plus #openCamera. endSection is in finally, so the section closes
     * even when openCamera throws CameraAccessException.
     */
    @Throws(CameraAccessException::class)
    fun openCamera(cameraId: String, callback: CameraDevice.StateCallback) {
        val threads = second as CameraThreads
        val manager = (first as Z5.CameraManagerProvider).get() as CameraManager
        val section = E.TraceLabels.cameraLabel(cameraId) + "#openCamera"
        try {
            Trace.beginSection(section)
            // The Executor overload of openCamera exists from API 28; older levels pass the
            // handler from threads.handler().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val executor = threads.executor.value
                manager.openCamera(cameraId, executor, callback)
            } else {
                manager.openCamera(cameraId, callback, threads.handler())
            }
        } finally {
            Trace.endSection()
        }
    }

    /**
     * first and second are parallel arrays holding the track types and the outputs at matching
     * indexes. The search is linear and the first match wins: with types [1, 2], a request for 2
     * returns the output at index 1.
     */
    fun trackOutput(type: Int): H1.TrackOutput {
        var index = 0
        while (true) {
            val trackTypes = first as IntArray
            if (index >= trackTypes.size) {
                break
            }
            if (type == trackTypes[index]) {
                return (second as Array<ChunkTrackOutput>)[index]
            }
            index++
        }
        // An unmatched type is logged and answered with a fresh H1.DiscardingTrackOutput rather than an exception.
        j1.Logger.error("BaseMediaChunkOutput", "Unmatched track of type: $type")
        return H1.DiscardingTrackOutput()
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 9 prints the map held in first; other kinds use the default Object text.
            9 -> (first as HashMap<*, *>).toString()
            else -> super.toString()
        }
    }

    companion object {

        /** Converts the encoded orientation list into a screen orientation constant. */
        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun decodeOrientations(dispatcher: ChannelDispatcher?, array: JSONArray): Int {
            // Each matched orientation sets one bit chosen by its ordinal: 0 gives 1, 1 gives 4, 2
            // gives 2 and 3 gives 8. firstRequested keeps the bit of the first entry, because
            // requested holds only that bit at the moment it is recorded.
            val landscape = 0
            var index = 0
            var requested = 0
            var firstRequested = 0
            // An entry that matches no DeviceOrientation encodedName stops decoding with
            // NoSuchFieldException; a duplicate entry just sets the same bit again.
            outer@ while (index < array.length()) {
                val encoded = array.getString(index)
                for (orientation in H5.DeviceOrientation.values()) {
                    if (orientation.encodedName == encoded) {
                        when (orientation.ordinal) {
                            0 -> requested = requested or 1
                            1 -> requested = requested or 4
                            2 -> requested = requested or 2
                            3 -> requested = requested or 8
                        }
                        if (firstRequested == 0) {
                            firstRequested = requested
                        }
                        index++
                        continue@outer
                    }
                }
                throw NoSuchFieldException(EncodedNames.concat("No such DeviceOrientation: ", encoded))
            }
            // Single bits and some sets map straight to a constant, while for the mixed sets in
            // the second case the first entry decides. Example: ordinals 1 then 0 give requested
            // 5, which returns 12. Ordinals 0 then 2 give 3 with firstRequested 1, which matches
            // none of 2, 4 or 8 and falls through to 1. An empty array returns -1.
            if (requested != 0) {
                when (requested) {
                    2 -> return landscape
                    3, 6, 7, 9, 12, 13, 14 -> {
                        if (firstRequested == 2) {
                            return landscape
                        }
                        if (firstRequested == 4) {
                            return 9
                        }
                        if (firstRequested == 8) {
                            return 8
                        }
                    }
                    4 -> return 9
                    5 -> return 12
                    8 -> return 8
                    10 -> return 11
                    11 -> return 2
                    15 -> return 13
                }
                return 1
            }
            return -1
        }

        /**
         * Decodes each string to a SystemUiOverlay by encodedName: ordinal 0 adds TOP_OVERLAYS and
         * ordinal 1 adds BOTTOM_OVERLAYS. Overlays keep input order and duplicates, an empty array
         * gives an empty list, and an unknown name throws NoSuchFieldException.
         */
        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun decodeSystemUiOverlays(dispatcher: ChannelDispatcher?, array: JSONArray): ArrayList<H5.SystemUiOverlay> {
            val overlays = ArrayList<H5.SystemUiOverlay>()
            var index = 0
            outer@ while (index < array.length()) {
                val encoded = array.getString(index)
                for (overlay in H5.SystemUiOverlay.values()) {
                    if (overlay.encodedName == encoded) {
                        when (overlay.ordinal) {
                            0 -> overlays.add(H5.SystemUiOverlay.TOP_OVERLAYS)
                            1 -> overlays.add(H5.SystemUiOverlay.BOTTOM_OVERLAYS)
                        }
                        index++
                        continue@outer
                    }
                }
                throw NoSuchFieldException(EncodedNames.concat("No such SystemUiOverlay: ", encoded))
            }
            return overlays
        }

        /**
         * Compares encoded with the name of each value from L.IntEnums.values(4). A match returns
         * 1, 2 or 3 for ordinals 0 to 2, and 4 otherwise; a null or unknown name ends in
         * NoSuchFieldException.
         */
        @JvmStatic
        @Throws(NoSuchFieldException::class)
        fun decodeSystemUiMode(dispatcher: ChannelDispatcher?, encoded: String?): Int {
            for (mode in L.IntEnums.values(4)) {
                // A value outside 1 to 4 throws NullPointerException before any comparison is
                // made.
                val name: String = when (mode) {
                    1 -> "SystemUiMode.leanBack"
                    2 -> "SystemUiMode.immersive"
                    3 -> "SystemUiMode.immersiveSticky"
                    4 -> "SystemUiMode.edgeToEdge"
                    else -> throw NullPointerException()
                }
                if (name == encoded) {
                    return when (L.IntEnums.ordinal(mode)) {
                        0 -> 1
                        1 -> 2
                        2 -> 3
                        else -> 4
                    }
                }
            }
            throw NoSuchFieldException(EncodedNames.concat("No such SystemUiMode: ", encoded))
        }

        /**
         * Every key is optional, since isNull is true for both missing and JSON-null keys. Such
         * keys give null for colors and contrast flags and 0 for the two icon brightness values;
         * present brightness strings are converted by EncodedNames.brightness.
         */
        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun decodeSystemChromeStyle(dispatcher: ChannelDispatcher?, json: JSONObject): H5.SystemChromeStyle {
            val statusBarColor: Int? =
                if (!json.isNull("statusBarColor")) json.getInt("statusBarColor") else null
            val statusBarIconBrightness =
                if (!json.isNull("statusBarIconBrightness")) EncodedNames.brightness(json.getString("statusBarIconBrightness")) else 0
            val statusBarContrastEnforced: Boolean? =
                if (!json.isNull("systemStatusBarContrastEnforced")) json.getBoolean("systemStatusBarContrastEnforced") else null
            val navigationBarColor: Int? =
                if (!json.isNull("systemNavigationBarColor")) json.getInt("systemNavigationBarColor") else null
            val navigationBarIconBrightness =
                if (!json.isNull("systemNavigationBarIconBrightness")) EncodedNames.brightness(json.getString("systemNavigationBarIconBrightness")) else 0
            val navigationBarDividerColor: Int? =
                if (!json.isNull("systemNavigationBarDividerColor")) json.getInt("systemNavigationBarDividerColor") else null
            val navigationBarContrastEnforced: Boolean? =
                if (!json.isNull("systemNavigationBarContrastEnforced")) json.getBoolean("systemNavigationBarContrastEnforced") else null
            return H5.SystemChromeStyle(
                statusBarColor,
                statusBarIconBrightness,
                statusBarContrastEnforced,
                navigationBarColor,
                navigationBarIconBrightness,
                navigationBarDividerColor,
                navigationBarContrastEnforced
            )
        }

        /** Returns why [type] cannot be instantiated, or null if it can. */
        @JvmStatic
        fun checkInstantiable(type: Class<*>): String? {
            val modifiers = type.modifiers
            // Interface modifiers also include abstract, so the interface test has to come first
            // for interfaces to get their own message.
            if (Modifier.isInterface(modifiers)) {
                return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " +
                    type.name
            }
            if (Modifier.isAbstract(modifiers)) {
                return "Abstract classes can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Class name: " +
                    type.name
            }
            return null
        }

        /**
         * Builds the editing-state map: the text under "text", plus the selection and composing
         * pairs added by MapHelpers.putPair under the key names given.
         */
        @JvmStatic
        fun buildEditingState(
            text: String?,
            selectionBase: Int,
            selectionExtent: Int,
            composingBase: Int,
            composingExtent: Int
        ): HashMap<Any?, Any?> {
            val state = HashMap<Any?, Any?>()
            state["text"] = text
            androidx.datastore.preferences.protobuf.MapHelpers.putPair(selectionBase, state, "selectionBase", selectionExtent, "selectionExtent")
            androidx.datastore.preferences.protobuf.MapHelpers.putPair(composingBase, state, "composingBase", composingExtent, "composingExtent")
            return state
        }
    }
}
