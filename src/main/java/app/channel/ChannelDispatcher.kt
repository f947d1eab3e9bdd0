package app.channel

import A.b_2
import B.e1_2
import B6.J_2
import B6.O_2
import E.o_2
import H.v_2
import I5.m_2
import I5.n_2
import I5.p_2
import I5.r_2
import I5.y_2
import a.a_2
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Trace
import android.util.Log
import b6.s_2
import b6.t_2
import b6.u_2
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
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.coroutineContext
import m.l_2
import n5.q_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import w.E_2
import w.F_2
import w.G_2
import x5.w_2
import z1.Z_2

/**
 * Multi-purpose handler whose behaviour is selected by [kind]: Flutter channel handlers,
 * flow operators, camera session callbacks and reflective object constructors.
 */
open class ChannelDispatcher : B6.g_2<Any?>, p_2, I5.c_2, I5.d_2 {

    /**
     * kind fixes what first and second hold. Every method casts them for its own kinds, so calling
     * a method on the wrong kind fails with ClassCastException.
     */
    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    // Same as the three-argument form, but the two values are stored in swapped order.
    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    constructor(keyboardHandler: J_2) {
        kind = 18
        second = keyboardHandler
        first = HashMap<Any?, Any?>()
    }

    constructor(messenger: l_2, kind: Int) {
        this.kind = kind
        // Kinds other than 20, 21, 22 and 25 all register on the localization channel. The channel
        // is stored in first before the handler is attached.
        when (kind) {
            20 -> {
                val handler = B0.e_2(9, this)
                val channel = r_2(messenger, "flutter/platform", m_2.a, null)
                first = channel
                channel.b(handler)
            }
            21 -> {
                val handler = y4.c_2(10, this)
                val channel = r_2(messenger, "flutter/platform_views_2", y_2.a, null)
                first = channel
                channel.b(handler)
            }
            22 -> {
                val handler = J_2(6, this)
                val channel = r_2(messenger, "flutter/platform_views", y_2.a, null)
                first = channel
                channel.b(handler)
            }
            25 -> {
                val handler = B0.e_2(13, this)
                val channel = r_2(messenger, "flutter/textinput", m_2.a, null)
                first = channel
                channel.b(handler)
            }
            else -> {
                val handler = y4.c_2(8, this)
                val channel = r_2(messenger, "flutter/localization", m_2.a, null)
                first = channel
                channel.b(handler)
            }
        }
    }

    constructor(messenger: l_2, packageManager: PackageManager) {
        kind = 23
        val handler = B0.e_2(10, this)
        first = packageManager
        // The process-text channel is not kept; only the package manager is stored in first.
        r_2(messenger, "flutter/processtext", y_2.a, null).b(handler)
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                val holder = B.r_2()
                holder.a = a_2.g(s_2.m)
                first = holder
                // The nested dispatcher takes the default branch below.
                second = ChannelDispatcher(2)
            }
            10 -> {
                first = u_2.m
                second = t_2.m
            }
            15 -> {
            }
            26 -> {
                first = ReentrantLock()
                second = LinkedHashMap<Any?, Any?>()
            }
            else -> {
                first = e1_2()
                second = a_2.g(s_2.m)
            }
        }
    }

    constructor(config: E.j_2, handler: o_2) {
        kind = 13
        first = config
        second = handler
    }

    constructor(flow: B6.g_2<Any?>, predicate: o6.p_2<*, *, *>) {
        kind = 6
        first = flow
        second = predicate as g6.h_2
    }

    constructor(cameraManager: Z5.a_2, threads: v_2) {
        kind = 11
        first = cameraManager
        second = threads
    }

    constructor(delegate: F1.e_2) {
        kind = 12
        second = delegate
    }

    constructor(extensionLoader: B1.c_2) {
        kind = 16
        first = extensionLoader
        second = AtomicBoolean(false)
    }

    @Throws(Exception::class)
    override fun a(buffer: ByteBuffer?, reply: z5.e_2) {
        when (kind) {
            28 -> {
                val channel = second as w4.p_2
                try {
                    (first as I5.b_2).e((channel.p as n_2).b(buffer), ChannelDispatcher(27, this, reply, false))
                } catch (e: RuntimeException) {
                    Log.e("BasicMessageChannel#" + (channel.n as String), "Failed to handle message", e)
                    // A failing handler still answers, with a null reply, so the sender is not
                    // left without a response.
                    reply.a(null)
                }
            }
            else -> {
                val channel = second as r_2
                val codec: I5.s_2 = channel.c
                // Decoding is outside the try, so a malformed buffer propagates instead of being
                // answered with an error envelope.
                val call = codec.a(buffer)
                try {
                    (first as p_2).onMethodCall(call, H5.k(1, this, reply))
                } catch (e: RuntimeException) {
                    Log.e("MethodChannel#" + channel.b, "Failed to handle method call", e)
                    // The error reply carries the exception message and full stack trace, encoded
                    // with the channel's own codec.
                    reply.a(codec.d(e.message, Log.getStackTraceString(e)))
                }
            }
        }
    }

    override fun b(reply: Any?) {
        when (kind) {
            24 -> {
                val queue = second as n5.s_2
                val sent = queue.n as ConcurrentLinkedQueue<*>
                val configuration = first as H5.m_2
                // Kind 24 removes the acknowledged configuration from the shared queue of sent
                // configurations.
                sent.remove(configuration)
                if (!(queue.n as ConcurrentLinkedQueue<*>).isEmpty()) {
                    Log.e("SettingsChannel", "The queue becomes empty after removing config generation " + configuration.a)
                }
            }
            else -> (first as z5.e_2).a((((second as ChannelDispatcher).second as w4.p_2).p as n_2).a(reply))
        }
    }

    fun findConstructor(typeToken: H4.a_2): C4.o_2? {
        val type: Type = typeToken.b
        val rawType: Class<*> = typeToken.a
        val instanceCreators = first as HashMap<Any?, Any?>
        if (instanceCreators[type] != null) {
            throw ClassCastException()
        }
        if (instanceCreators[rawType] != null) {
            throw ClassCastException()
        }
        val special: C4.o_2? = if (EnumSet::class.java.isAssignableFrom(rawType)) {
            J_2(1, type)
        } else if (rawType == EnumMap::class.java) {
            y4.c_2(3, type)
        } else {
            null
        }
        if (special != null) {
            return special
        }
        C4.d_2.e(second as ArrayList<*>)

        // Prefer the type's own no-argument constructor.
        var defaultConstructor: C4.o_2? = null
        // Abstract types skip the no-argument constructor lookup and go on to the collection, map
        // and instantiability checks.
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val declaredConstructor: Constructor<*>? = try {
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (declaredConstructor != null) {
                F4.c_2.a
                val failure: String? = try {
                    declaredConstructor.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + F4.c_2.b(declaredConstructor) +
                        "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                        e.message
                }
                // A constructor that cannot be made accessible is not thrown here; its message
                // goes into C4.e_2 and is returned in place of a working creator.
                defaultConstructor = if (failure != null) C4.e_2(failure, 1) else J_2(2, declaredConstructor)
            }
        }
        if (defaultConstructor != null) {
            return defaultConstructor
        }

        // Fall back to a standard implementation for collection and map interfaces.
        var implementation: C4.o_2? = null
        if (Collection::class.java.isAssignableFrom(rawType)) {
            // Subtypes must be tested before their supertypes: SortedSet before Set, and
            // ConcurrentNavigableMap before ConcurrentMap and SortedMap, or the more specific
            // implementation is never chosen.
            implementation = if (SortedSet::class.java.isAssignableFrom(rawType)) {
                q_2(1)
            } else if (Set::class.java.isAssignableFrom(rawType)) {
                p3.g_2(1)
            } else if (Queue::class.java.isAssignableFrom(rawType)) {
                m3.g_2(2)
            } else {
                n4.d_2(2)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                implementation = q_2(2)
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                implementation = p3.g_2(2)
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                implementation = m3.g_2(3)
            } else {
                // A raw Map, or any type without type arguments, is treated as having String keys.
                var keysAreStrings = true
                if (type is ParameterizedType) {
                    val keyType = type.actualTypeArguments[0]
                    Objects.requireNonNull(keyType)
                    val canonicalKeyType = C4.d_2.a(keyType)
                    val keyRawType = C4.d_2.g(canonicalKeyType)
                    canonicalKeyType.hashCode()
                    keysAreStrings = String::class.java.isAssignableFrom(keyRawType)
                }
                implementation = if (keysAreStrings) q_2(3) else n4.d_2(3)
            }
        }
        if (implementation != null) {
            return implementation
        }
        val message = checkInstantiable(rawType)
        if (message != null) {
            return C4.e_2(message, 0)
        }
        return y4.c_2(2, rawType)
    }

    fun createExtractor(vararg args: Any?): H1.p_2? {
        val unavailable = second as AtomicBoolean
        // The lookup runs under the lock on the AtomicBoolean, so the missing-extension flag is
        // set once and seen by every later caller. newInstance runs outside the lock.
        val constructor: Constructor<*>? = synchronized(unavailable) {
            if (!(second as AtomicBoolean).get()) {
                try {
                    (first as B1.c_2).d()
                } catch (e: ClassNotFoundException) {
                    // The extension is not on the classpath; remember that and stop looking.
                    (second as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    // Any other lookup failure is wrapped and rethrown, not cached.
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
            return constructor.newInstance(*args) as H1.p_2
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    fun onSessionClosed(cameraId: String) {
        for (callback in (second as x6.d_2).a as List<CameraCaptureSession.StateCallback>) {
            callback.onClosed(first as e1_2)
        }
    }

    fun onSessionConfigureFailed(cameraId: String) {
        for (callback in (second as x6.d_2).a as List<CameraCaptureSession.StateCallback>) {
            callback.onConfigureFailed(first as e1_2)
        }
    }

    override suspend fun n(collector: B6.h_2<Any?>) {
        when (kind) {
            4 -> {
                // Run the start action on a checked collector before collecting upstream.
                val safeCollector = C6.v_2(collector, coroutineContext)
                try {
                    (first as P0.n_2).g(safeCollector)
                } finally {
                    safeCollector.l()
                }
                (second as B6.g_2<Any?>).n(collector)
            }
            5 -> {
                val exception = O_2.f(first as ChannelDispatcher, collector) as Throwable?
                if (exception == null) {
                    return
                }
                (second as G_2).e(collector, exception)
            }
            6 -> {
                (first as B6.g_2<Any?>).n(B6.s_2(p6.m_2(), collector, second as o6.p_2<Any?, Any?, Any?>))
            }
            7 -> {
                val abortingCollector = B6.v_2(0, second as P0.o_2, collector)
                try {
                    (first as ChannelDispatcher).n(abortingCollector)
                } catch (e: C6.a_2) {
                    // Only swallow the abort raised by our own collector.
                    if (e.m !== abortingCollector) {
                        throw e
                    }
                }
            }
            else -> (first as E_2).n(B6.v_2(collector, second as F_2))
        }
    }

    fun onSessionConfigured(cameraId: String) {
        for (callback in (second as x6.d_2).a as List<CameraCaptureSession.StateCallback>) {
            callback.onConfigured(first as e1_2)
        }
    }

    override fun onMethodCall(call: I5.o_2, result: I5.q_2) {
        val keyboardHandler = second as J_2
        // Without a handler attached, the cached map is returned, which is the empty map from the
        // constructor until a snapshot is taken.
        if (keyboardHandler.n == null) {
            (result as H5.k).success(first as Map<*, *>)
            return
        }
        val method = call.a
        // Only getKeyboardState is handled; every other method is answered notImplemented.
        if (method != "getKeyboardState") {
            (result as H5.k).notImplemented()
            return
        }
        try {
            // The snapshot is read-only and replaces the cache, so later calls without a handler
            // return it.
            first = Collections.unmodifiableMap((((keyboardHandler.n as x5.y_2).a as Array<w_2>)[0] as x5.v_2).n)
        } catch (e: IllegalStateException) {
            (result as H5.k).error("error", e.message, null)
        }
        (result as H5.k).success(first as Map<*, *>)
    }

    fun deliverTypefaceResult(result: G0.f_2) {
        val executor = second as V.f_2
        val callback = first as B0.e_2
        val status = result.b
        // Status 0 carries a typeface; any other status is forwarded as is. Both paths post to the
        // executor instead of calling back on this thread.
        if (status == 0) {
            val typeface: Typeface = result.a
            executor.execute(L3.c_2(5, callback, typeface))
            return
        }
        executor.execute(D1.o_2(callback, status))
    }

    @Throws(CameraAccessException::class)
    fun openCamera(cameraId: String, callback: CameraDevice.StateCallback) {
        val threads = second as v_2
        val manager = (first as Z5.a_2).get() as CameraManager
        val section = E.p_2.b(cameraId) + "#openCamera"
        try {
            Trace.beginSection(section)
            // The Executor overload of openCamera exists from API 28; older levels pass the
            // handler from threads.a().
            if (Build.VERSION.SDK_INT >= 28) {
                val executor = threads.h.value as Executor
                manager.openCamera(cameraId, executor, callback)
            } else {
                manager.openCamera(cameraId, callback, threads.a())
            }
        } finally {
            // The trace section is closed even when openCamera throws CameraAccessException.
            Trace.endSection()
        }
    }

    fun trackOutput(type: Int): H1.J_2 {
        var index = 0
        while (true) {
            // first and second are parallel arrays; the first index whose type matches selects the
            // output.
            val trackTypes = first as IntArray
            if (index >= trackTypes.size) {
                break
            }
            if (type == trackTypes[index]) {
                return (second as Array<Z_2>)[index]
            }
            index++
        }
        // An unmatched type is logged and answered with a fresh H1.o_2 rather than an exception.
        j1.a_2.f("BaseMediaChunkOutput", "Unmatched track of type: $type")
        return H1.o_2()
    }

    override fun toString(): String {
        return when (kind) {
            9 -> (first as HashMap<*, *>).toString()
            else -> super.toString()
        }
    }

    companion object {

        /** Converts the encoded orientation list into a screen orientation constant. */
        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun decodeOrientations(dispatcher: ChannelDispatcher?, array: JSONArray): Int {
            val landscape = 0
            var index = 0
            var requested = 0
            var firstRequested = 0
            // Each known entry ORs in one bit (ordinals 0,1,2,3 give 1,4,2,8), and firstRequested
            // keeps the mask after the first entry that set a bit. An unknown string throws
            // NoSuchFieldException.
            outer@ while (index < array.length()) {
                val encoded = array.getString(index)
                for (orientation in H5.c_2.values()) {
                    if (orientation.m == encoded) {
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
                throw NoSuchFieldException(b_2.w("No such DeviceOrientation: ", encoded))
            }
            // An empty array or one with no bit set returns -1. Mixed masks fall back to the first
            // requested entry; for example ordinals 2 then 0 give mask 3 with firstRequested 2, so
            // 0 is returned. If firstRequested is 1, the mixed case falls through to 1.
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
                    // Mask 10 (bits 2 and 8) returns 11, and mask 15 (all four) returns 13.
                    10 -> return 11
                    11 -> return 2
                    15 -> return 13
                }
                return 1
            }
            return -1
        }

        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun decodeSystemUiOverlays(dispatcher: ChannelDispatcher?, array: JSONArray): ArrayList<H5.e_2> {
            val overlays = ArrayList<H5.e_2>()
            var index = 0
            outer@ while (index < array.length()) {
                val encoded = array.getString(index)
                // Duplicates are added once per occurrence, and an empty array gives an empty
                // list. A matched overlay whose ordinal is above 1 adds nothing, and an unknown
                // string throws.
                for (overlay in H5.e_2.values()) {
                    if (overlay.m == encoded) {
                        when (overlay.ordinal) {
                            0 -> overlays.add(H5.e_2.TOP_OVERLAYS)
                            1 -> overlays.add(H5.e_2.BOTTOM_OVERLAYS)
                        }
                        index++
                        continue@outer
                    }
                }
                throw NoSuchFieldException(b_2.w("No such SystemUiOverlay: ", encoded))
            }
            return overlays
        }

        @JvmStatic
        @Throws(NoSuchFieldException::class)
        fun decodeSystemUiMode(dispatcher: ChannelDispatcher?, encoded: String?): Int {
            for (mode in L.v_2.d(4)) {
                val name: String = when (mode) {
                    1 -> "SystemUiMode.leanBack"
                    2 -> "SystemUiMode.immersive"
                    3 -> "SystemUiMode.immersiveSticky"
                    4 -> "SystemUiMode.edgeToEdge"
                    else -> throw NullPointerException()
                }
                // A null or unrecognised name matches none of the four and ends in
                // NoSuchFieldException.
                if (name == encoded) {
                    return when (L.v_2.b(mode)) {
                        0 -> 1
                        1 -> 2
                        2 -> 3
                        else -> 4
                    }
                }
            }
            throw NoSuchFieldException(b_2.w("No such SystemUiMode: ", encoded))
        }

        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun decodeSystemChromeStyle(dispatcher: ChannelDispatcher?, json: JSONObject): H5.d_2 {
            // JSONObject.isNull is true for a missing key as well as an explicit null. Colours and
            // contrast flags then stay null, while brightness defaults to 0. Key names must match
            // the sender exactly.
            val statusBarColor: Int? =
                if (!json.isNull("statusBarColor")) json.getInt("statusBarColor") else null
            val statusBarIconBrightness =
                if (!json.isNull("statusBarIconBrightness")) b_2.a(json.getString("statusBarIconBrightness")) else 0
            val statusBarContrastEnforced: Boolean? =
                if (!json.isNull("systemStatusBarContrastEnforced")) json.getBoolean("systemStatusBarContrastEnforced") else null
            val navigationBarColor: Int? =
                if (!json.isNull("systemNavigationBarColor")) json.getInt("systemNavigationBarColor") else null
            val navigationBarIconBrightness =
                if (!json.isNull("systemNavigationBarIconBrightness")) b_2.a(json.getString("systemNavigationBarIconBrightness")) else 0
            val navigationBarDividerColor: Int? =
                if (!json.isNull("systemNavigationBarDividerColor")) json.getInt("systemNavigationBarDividerColor") else null
            val navigationBarContrastEnforced: Boolean? =
                if (!json.isNull("systemNavigationBarContrastEnforced")) json.getBoolean("systemNavigationBarContrastEnforced") else null
            return H5.d_2(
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
            // Interfaces also carry the abstract modifier, so this check must come first to get
            // the interface message.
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
            // Each call stores a base and extent pair under the two given keys, next to "text".
            androidx.datastore.preferences.protobuf.f_2.n(selectionBase, state, "selectionBase", selectionExtent, "selectionExtent")
            androidx.datastore.preferences.protobuf.f_2.n(composingBase, state, "composingBase", composingExtent, "composingExtent")
            return state
        }
    }
}
