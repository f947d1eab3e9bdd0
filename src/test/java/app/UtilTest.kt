/*
 * Checks helper functions from CameraUtils and the ChannelDispatcher companion under Robolectric,
 * so that Android classes such as Bundle, Intent, Handler and Log work. Each test calls a helper
 * with small hand-picked inputs and compares the results, gathered into lists, against expected
 * values. Other cases expect a given exception type through fails. Registration errors are posted
 * to the main looper, so the post helper checks that nothing arrived before it idles the looper.
 * Log output is read back through ShadowLog.
 */
package app

import android.content.Intent
import android.os.*
import app.camerax.utils.CameraUtils as U
import app.channel.ChannelDispatcher.Companion as CD
import components.*
import java.io.ByteArrayInputStream as BIS
import java.math.*
import java.nio.ByteBuffer
import org.json.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.*
import registration.*

private typealias IAE = IllegalArgumentException
private typealias NSF = NoSuchFieldException

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    /**
     * Returns the thrown exception so callers can inspect it, as topologicalSort does with the
     * cycle message.
     */
    private inline fun <reified T : Throwable> fails(noinline f: () -> Unit) = assertThrows(T::class.java, f)
    /**
     * Flattens an error to code, title and detail, so whole errors compare with one assertEquals.
     */
    private fun RegistrationError.l() = listOf(code, title, detail)
    private fun bb(vararg b: Byte) = ByteBuffer.wrap(b)

    @Test fun editingText() {
        // The builder is appended to after the call, yet the extras still read "abc", so
        // setSurroundingText keeps a snapshot rather than the live builder.
        val info = android.view.inputmethod.EditorInfo(); val src = android.text.SpannableStringBuilder("abc"); U.setSurroundingText(info, src, 1, 2); src.append("x"); val p = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_"; val e = info.extras
        assertEquals(listOf("abc", 1, 2), listOf("${e.getCharSequence(p + "SURROUNDING_TEXT")}", e.getInt(p + "SELECTION_HEAD"), e.getInt(p + "SELECTION_END")))
        assertEquals(mapOf("text" to "t", "selectionBase" to 1, "selectionExtent" to 2, "composingBase" to 3, "composingExtent" to 4), CD.buildEditingState("t", 1, 2, 3, 4))
    }

    @Test fun bytesAndFormats() {
        val x = byteArrayOf(1, 2, 3); val y = byteArrayOf(7, 7, 7); val out = ByteBuffer.allocate(2); U.xor(out, bb(*x), bb(*y), 2)
        // With x = 1,2,3 and y = 7,7,7 the full xor is 6,5,4. The offset form xors two bytes of x
        // from index 1 with y from index 0, giving 5,4. The buffer form writes the first two
        // results, 6,5, into out.
        assertEquals("[6, 5, 4][5, 4][6, 5]", listOf(U.xor(x, y), U.xor(x, 1, y, 0, 2), out.array()).joinToString("") { it.contentToString() })
        // Each call is rejected: the lengths differ, offset 2 plus length 2 runs past the three
        // bytes of x, and a one-byte output buffer cannot take two bytes.
        for (f in listOf({ U.xor(x, byteArrayOf(1)) }, { U.xor(x, 2, y, 0, 2) }, { U.xor(bb(1), bb(*x), bb(*y), 2) })) fails<IAE> { f() }
        // Only the bytes from the position onward are printed, and the buffer's position is left
        // at 1.
        val b = bb(0, -1, 10).position(1) as ByteBuffer; assertEquals(listOf("FF 0A", 1), listOf(U.toHexString(b), b.position()))
        assertArrayEquals(byteArrayOf(1, 2, 3, 7), U.concat(x, byteArrayOf(7)))
        // 2048 arrays of 1 MiB make 2^31 bytes, one more than the largest Int, so concat must
        // refuse the total.
        val mb = ByteArray(1 shl 20); fails<java.security.GeneralSecurityException> { U.concat(*Array(2048) { mb }) }
        // -64 is 0xC0, outside the UTF-8 continuation range 0x80 to 0xBF, while -65 is 0xBF inside
        // it. asLong turns Int and Long into Long but gives null for a Short. The duration is read
        // as microseconds: 3_723_004_999 is 1 h 2 min 3.004999 s, shown truncated to milliseconds.
        assertEquals(listOf("n value: 5", true, false, 5L, 6L, null, "01:02:03.004"), listOf(U.formatValueMessage(5, "n"),
            U.isNotContinuationByte(-64), U.isNotContinuationByte(-65), U.asLong(5), U.asLong(6L), U.asLong(5.toShort()), U.formatDuration(3723004999)))
    }

    @Test fun deepEquals() {
        // Builds a map holding a list that mixes a byte array with an array of int, long and
        // double arrays and a null. Equality therefore has to recurse into each array by content.
        fun v(n: Int) = mapOf("k" to listOf(byteArrayOf(1), arrayOf<Any?>(intArrayOf(n), longArrayOf(2), doubleArrayOf(.5), null)))
        // Values count as equal only when every nested value matches. Maps that differ in key are
        // unequal even when both values are null, and so are lists of different length.
        assertEquals(listOf(true, false, true, false, false), listOf(U.deepEquals(v(1), v(1)), U.deepEquals(v(1), v(2)),
            U.deepEquals(arrayOf<Any>(), arrayOf<Any>()), U.deepEquals(mapOf("a" to null), mapOf("b" to null)), U.deepEquals(listOf(1), listOf(1, 2))))
    }

    @Test fun topologicalSort() {
        val s = String::class.java; val n = Long::class.java
        // Builds a spec that offers type t, passes k through as given, and depends on each class
        // in d.
        fun c(t: Class<*>, k: Int, vararg d: Class<*>) = ComponentSpec(setOf(QualifiedType(t)), k, d.map { DependencySpec(QualifiedType(it), 0, 0) }.toSet())
        // Two specs for long with 1 as k are accepted, while two specs for String with 0 are
        // rejected.
        U.topologicalSort(arrayListOf(c(s, 0, n), c(n, 1), c(n, 1))); fails<IAE> { U.topologicalSort(arrayListOf(c(s, 0), c(s, 0))) }
        // Long::class.java is the primitive long class, which is why the message names "long".
        val m = fails<CycleDetectedException> { U.topologicalSort(arrayListOf(c(s, 0, n), c(n, 0, s), c(Int::class.java, 0, s))) }.message!!
        // The int spec depends on the cycle without being in it, so the message must not name it.
        assertTrue(m, "java.lang.String" in m && "long" in m && "int" !in m)
    }

    @Test fun arithmetic() {
        // Every rounding mode is checked against BigDecimal for all x from -9 to 9 and the
        // divisors 2 and -3. Where BigDecimal throws, as UNNECESSARY does on an inexact quotient,
        // divide must throw ArithmeticException too.
        for (x in -9L..9L) for (y in listOf(2L, -3L)) for (m in RoundingMode.values()) {
            val want = runCatching { BigDecimal(x).divide(BigDecimal(y), 0, m).toLong() }
            if (want.isSuccess) assertEquals(want.getOrThrow(), U.divide(x, y, m)) else fails<ArithmeticException> { U.divide(x, y, m) }
        }
        // gcd rejects a negative argument and gives 5 for gcd(0, 5). multiplySaturated clamps on
        // overflow: 2^32 times 2^31 is 2^63, one past Long.MAX_VALUE, and Long.MAX_VALUE times -2
        // clamps to Long.MIN_VALUE.
        fails<IAE> { U.gcd(-4, 2) }; assertEquals(listOf(6L, 5L, -12L, Long.MAX_VALUE, Long.MIN_VALUE), listOf(U.gcd(12, 18), U.gcd(0, 5),
            U.multiplySaturated(3, -4), U.multiplySaturated(1L shl 32, 1L shl 31), U.multiplySaturated(Long.MAX_VALUE, -2)))
    }

    @Test fun encodeLengthPrefixed() {
        // A 300-byte payload for field 1 becomes 303 bytes. First comes tag 10, which is field 1
        // shifted left by three plus wire type 2. Then comes the varint 300: its low seven bits,
        // 44, plus the continuation bit give 172, read as -84, followed by 2. The payload buffer's
        // position stays at 0.
        val p = ByteBuffer.allocate(300); val o = U.encodeLengthPrefixed(proto.TaggedField(1, p)); assertEquals(listOf(303, 0, 10, -84, 2), listOf(o.remaining(), p.position(), o.get().toInt(), o.get().toInt(), o.get().toInt()))
        // An empty payload is rejected.
        fails<IAE> { U.encodeLengthPrefixed(proto.TaggedField(1, bb())) }
    }

    @Test fun parcelableCompat() {
        // The same instance comes back, not a copy.
        val b = Bundle(); val i = Intent("a"); b.putParcelable("k", i); assertSame(i, U.getParcelableCompat(b, "k", Intent::class.java))
    }

    /**
     * A null body means no connection is passed. Otherwise the fake connection's error stream
     * yields the body. The helper returns the errors the listener received once the main looper
     * has run.
     */
    private fun post(body: String?): List<List<Any>> {
        val got = ArrayList<List<Any>>(); val conn = body?.let {
            object : javax.net.ssl.HttpsURLConnection(java.net.URL("https://x")) {
                override fun getErrorStream() = BIS(it.toByteArray())
                override fun connect() {}; override fun disconnect() {}; override fun usingProxy() = false; override fun getCipherSuite() = ""
                override fun getLocalCertificates() = null; override fun getServerCertificates() = null
            }
        }
        U.postRegistrationError(false, Exception("io"), conn, Handler(Looper.getMainLooper()), object : RegistrationListener {
            override fun onError(error: RegistrationError) { got.add(error.l()) }
        })
        // The error is posted to the handler, so none may arrive until the looper is idled.
        assertTrue(got.isEmpty()); ShadowLooper.idleMainLooper(); return got
    }

    @Test fun registrationErrors() {
        // A JSON body supplies the code and message, and the detail joins them as "code :
        // message".
        assertEquals(listOf(listOf(20151, "m", "20151 : m")), post("""{"code":20151,"message":"m"}"""))
        // A body that is not JSON and a missing connection both fall back to 31301, with the
        // exception's string as the detail.
        val f = listOf(31301, "Registration failed", "java.lang.Exception: io"); assertEquals(listOf(f, f), post("?") + post(null))
        fun g(s: Int, c: Int, m: String?) = U.getError(true, s, c, m, "tea").l()
        val u = "Unregistration failed"
        // For each of these statuses, the status itself becomes the error code.
        for (s in listOf(400, 403, 404, 408, 409, 426, 429, 500, 502, 503, 504)) assertEquals(s, g(s, 1, "m")[0])
        // With status 401 the code 20403 is kept, while 123 falls back to 31301 with "123 : m".
        // Status 500 with no message gives a fixed title and detail. Status 418 uses the last
        // argument as the message when the code is 0, and the given message otherwise.
        assertEquals(listOf(listOf(20403, "m", "20403 : m"), listOf(31301, u, "123 : m"), listOf(500, "Internal error", "The server failed"), listOf(31301, u, "418 : tea"), listOf(31301, u, "7 : m")),
            listOf(g(401, 20403, "m"), g(401, 123, "m"), g(500, 7, null), g(418, 0, "m"), g(418, 7, "m")))
    }

    @Test fun lowerCaseAndJson() {
        // The input comes back lower-cased as the second part, and readJson accepts a newline
        // inside the object.
        assertEquals(quirks.DeviceMatch("sprd", "abc"), U.makeLowerCasePair("AbC")); assertEquals(2, U.readJson(BIS("{\"a\":\n2}".toByteArray())).getInt("a"))
        fails<JSONException> { U.readJson(null) }
    }

    @Test fun logging() {
        U.logError("TE", "ev", "boom", 7, "g1"); U.logInfo("TI", "msg", "x")
        // Each tag must hold exactly one entry.
        val (e, i) = listOf("TE", "TI").map { ShadowLog.getLogsForTag(it).single() }
        // The data is compared only after its first comma, so whatever field leads it is not
        // checked.
        fun d(l: ShadowLog.LogItem) = JSONObject(l.msg).let { listOf(l.type, it["level"], it["message"], "${it["data"]}".substringAfter(",")) }
        // 6 and 4 are Log.ERROR and Log.INFO.
        assertEquals(listOf(6, "ERROR", "boom", """"code":7,"id":"g1","event":"ev"}""", 4, "INFO", "x", """"event":"msg"}"""), d(e) + d(i))
    }

    @Test fun decoders() {
        fun o(vararg i: Int) = CD.decodeOrientations(null, JSONArray(i.map { H5.DeviceOrientation.values()[it].encodedName }))
        // An empty array gives -1. With two entries, 2 then 0, the result is 0, the same as for 2
        // alone.
        assertEquals(listOf(1, 9, 0, 8, 0, -1), listOf(o(0), o(1), o(2), o(3), o(2, 0), o()))
        // An unknown name throws NoSuchFieldException, and known overlay names map to their values
        // in order.
        fails<NSF> { CD.decodeOrientations(null, JSONArray("[x]")) }; assertEquals(listOf(H5.SystemUiOverlay.BOTTOM_OVERLAYS, H5.SystemUiOverlay.TOP_OVERLAYS), CD.decodeSystemUiOverlays(null, JSONArray("[SystemUiOverlay.bottom,SystemUiOverlay.top]")))
        fails<NSF> { CD.decodeSystemUiOverlays(null, JSONArray("[x]")) }; assertEquals(listOf(1, 3, 4), listOf("leanBack", "immersiveSticky", "edgeToEdge").map { CD.decodeSystemUiMode(null, "SystemUiMode.$it") })
        fails<NSF> { CD.decodeSystemUiMode(null, "x") }
        // Keys missing from the object come back null, except the navigation icon brightness,
        // which reads 0. Brightness.dark gives 1.
        val s = CD.decodeSystemChromeStyle(null, JSONObject("{statusBarColor:5,statusBarIconBrightness:Brightness.dark,systemNavigationBarContrastEnforced:false}")); assertEquals(listOf(5, 1, null, null, 0, null, false), s.run { listOf(statusBarColor, statusBarIconBrightness, systemStatusBarContrastEnforced, systemNavigationBarColor, systemNavigationBarIconBrightness, systemNavigationBarDividerColor, systemNavigationBarContrastEnforced) })
        // Only the first eight characters are compared. An interface and an abstract class give
        // messages starting "Interfac" and "Abstract", while a concrete class gives null.
        assertEquals(listOf("Interfac", "Abstract", null), listOf(Runnable::class.java, AbstractList::class.java, String::class.java).map { CD.checkInstantiable(it)?.take(8) })
    }
}
