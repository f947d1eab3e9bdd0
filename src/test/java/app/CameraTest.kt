/*
 * Robolectric tests for the camera helpers. They cover camera-id lookup by lens facing on a
 * shadowed CameraManager, dynamic range profiles read from characteristics, and opening a camera
 * through ChannelDispatcher. They also fan session events out to callbacks and route images,
 * errors, screen flash completion, state and function calls through TaggedDispatcher. Main-looper
 * work runs only when a test idles the looper. The last test pins which objects each
 * ChannelDispatcher constructor puts in its kind, first and second slots.
 */
package app

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.DynamicRangeProfiles
import android.hardware.camera2.params.DynamicRangeProfiles.HLG10
import android.os.Handler
import android.os.Looper
import app.camerax.utils.CameraUtils
import app.camerax.utils.CameraUtils.findCameraIdForLensFacing
import app.channel.ChannelDispatcher
import app.telemetry.transport.TaggedDispatcher
import cameraimpl.Camera2Metadata
import cameraimpl.ImageSource
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.locks.ReentrantLock

// Replaces Robolectric's camera shadow: the framework lookup runs and finds no camera service.
@Implements(CameraManager::class)
class NoCameraService

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * JUnit builds a new test instance per test method, so each test starts from this manager with
     * no cameras added by another test.
     */
    private val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!

    /**
     * Empty shadow characteristics with exactly one key set, so each test controls the single
     * value the code under test reads.
     */
    private fun <T> chars(key: CameraCharacteristics.Key<T>, value: T) =
        newCameraCharacteristics().also { shadowOf(it).set(key, value) }

    /**
     * The enumerator is created over the manager before the also block runs, and each camera gets
     * its index as id, so cameras(1, 0) adds "0" with facing 1 and "1" with facing 0.
     */
    private fun cameras(vararg facings: Int) = cameradevices.CameraEnumerator(manager).also {
        facings.forEachIndexed { id, f -> shadowOf(manager).addCamera("$id", chars(CameraCharacteristics.LENS_FACING, f)) }
    }

    /**
     * The first lookups map facing 1 to "1", 0 to "0" and null to null. After both cameras are
     * removed and re-added with swapped facings, the same enumerator e resolves neither facing.
     */
    @Test fun lensFacingSkip() {
        val e = cameras(1, 0)
        assertEquals(listOf("1", "0", null), listOf(1, 0, null).map { findCameraIdForLensFacing(e, it) })
        shadowOf(manager).removeCamera("0"); shadowOf(manager).removeCamera("1"); cameras(0, 1)
        assertEquals(listOf(null, null), listOf(1, 0).map { findCameraIdForLensFacing(e, it) })
    }

    /**
     * The replacement shadow has no methods, so the framework lookup fails. The helper must absorb
     * the failure, return null and log at priority 6 (Log.ERROR) under tag CXCP.
     */
    @Test @Config(shadows = [NoCameraService::class])
    fun accessFailureGivesNull() {
        assertNull(findCameraIdForLensFacing(cameradevices.CameraEnumerator(manager), 1))
        assertTrue(ShadowLog.getLogsForTag("CXCP").any { it.type == 6 })
    }

    /**
     * Without the profiles key, the helper must return the DefaultRanges object itself; assertSame
     * rejects an equal copy.
     */
    @Test fun dynamicRanges() {
        assertSame(hdrsupport.DefaultRanges, CameraUtils.getDynamicRangeProfiles(Camera2Metadata(newCameraCharacteristics())))
        // With the key present, the result must report exactly p's supportedProfiles, so the
        // characteristic's own value is used instead of the defaults.
        val p = DynamicRangeProfiles(longArrayOf(HLG10, HLG10, 0))
        val c = chars(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES, p)
        assertEquals(p.supportedProfiles, CameraUtils.getDynamicRangeProfiles(Camera2Metadata(c)).getSupportedProfiles())
    }

    /**
     * Opening a camera is posted to the main looper: no callback fires until the looper is idled,
     * and then onOpened delivers camera "0".
     */
    @Test fun opensCameraThroughShadow() {
        cameras(1)
        var opened: CameraDevice? = null
        val cb = object : CameraDevice.StateCallback() {
            override fun onOpened(d: CameraDevice) { opened = d }
            override fun onDisconnected(d: CameraDevice) {}
            override fun onError(d: CameraDevice, e: Int) {}
        }
        val main = Looper.getMainLooper()
        val provider = object : Z5.CameraManagerProvider { override fun get() = manager }
        // The dispatcher uses the provider's manager and camera threads on the main handler, so
        // openCamera only schedules the open.
        ChannelDispatcher(provider, H.CameraThreads(Handler(main))).openCamera("0", cb)
        // The looper has not run yet, so onOpened has not been called.
        assertNull(opened)
        // Runs the queued main-looper work, which delivers onOpened.
        shadowOf(main).idle()
        assertEquals("0", opened!!.id)
    }

    /**
     * Kind 8 forwards each session event to every callback in the list. In place of a real
     * session, the callbacks receive the dispatcher's DetachedCaptureSession.
     */
    @Test fun sessionEvents() {
        val seen = mutableListOf<String>()
        fun cb(n: String) = object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(s: CameraCaptureSession) { seen += "$n+${s is B.DetachedCaptureSession}" }
            override fun onConfigureFailed(s: CameraCaptureSession) { seen += "${n}x" }
            override fun onClosed(s: CameraCaptureSession) { seen += "${n}-" }
        }
        val d = ChannelDispatcher(8, B.DetachedCaptureSession(), x6.SessionCallbacks(listOf(cb("a"), cb("b"))))
        d.onSessionConfigured("0"); d.onSessionConfigureFailed("0"); d.onSessionClosed("0")
        // Each event reaches a, then b, before the next event is handled, and onConfigured sees
        // the detached session.
        assertEquals(listOf("a+true", "b+true", "ax", "bx", "a-", "b-"), seen)
    }

    /**
     * Kind 0 over a CaptureHandler passes a real image to onImage. A null image with no current
     * request is dropped. Once request 7 is set, both a null image and a throwing acquire become
     * errors with code 2, and the thrown exception is kept as the cause.
     */
    @Test fun imageOrCode2Error() {
        val got = mutableListOf<Any>()
        val h = object : capture.CaptureHandler() {
            override fun onImage(image: Any) { got += image }
            override fun onError(error: processing.CaptureError) {
                got += Triple(error.requestId, error.exception.code, error.exception.cause)
            }
        }
        val ise = IllegalStateException()
        val td = TaggedDispatcher(0, h)
        fun image(f: () -> Any?) = td.onImageAvailable(object : ImageSource { override fun acquireLatestImage() = f() })
        image { "img" }
        image { null } // no current request
        h.currentRequest = processing.CaptureRequest(7)
        image { null }
        image { throw ise }
        // Four calls give three entries, because the null image before request 7 was set produced
        // nothing.
        assertEquals(listOf("img", Triple(7, 2, null), Triple(7, 2, ise)), got)
    }

    /**
     * completeScreenFlash runs and clears the pending listener while holding w.lock. A second
     * call, with nothing pending, logs exactly one warning.
     */
    @Test fun screenFlashUnderLock() {
        val w = screenflash.FlashWrapper()
        var locked = false
        // Records whether the listener runs inside the wrapper's lock monitor.
        w.pendingListener = Runnable { locked = Thread.holdsLock(w.lock) }
        val td = TaggedDispatcher(0, w)
        td.completeScreenFlash()
        fun warnings() = ShadowLog.getLogsForTag("ScreenFlashWrapper").size
        // The first completion ran under the lock, logged no warning and cleared the listener.
        assertTrue(locked && warnings() == 0 && w.pendingListener == null)
        // No listener is pending now, so this call is the one that logs the warning.
        td.completeScreenFlash()
        assertEquals(1, warnings())
    }

    /**
     * Kind 0 stores the StateInfo object itself, not a copy. Both apply and applyVoid reach the
     * wrapper's call with their argument, in order, and return null.
     */
    @Test fun stateInfoAndFunctions() {
        val v = video.VideoState(); val i = cameracore.StateInfo()
        TaggedDispatcher(0, v).onInfoUpdate(i)
        assertSame(i, v.stateInfo)
        val seen = mutableListOf<Any?>()
        val fn = object : callbacks.FunctionWrapper, functions.VoidFunction {
            override fun transform(value: Any?) = call(value)
            override fun call(value: Any?): Any? { seen += value; return null }
        }
        assertNull(TaggedDispatcher(0, fn).apply("a"))
        assertNull(TaggedDispatcher(0, fn).applyVoid("b"))
        assertEquals(listOf("a", "b"), seen)
    }

    /**
     * Pins each constructor's slots. Kind 2 keeps b6.s_2.m directly, and kind 3 wraps that same
     * object in a ValueHolder next to a nested kind-2 dispatcher. Kind 10 holds two other fixed
     * objects, kind 15 leaves both slots null, and the object-argument constructors choose kinds
     * 13 and 12.
     */
    @Test fun holderSlots() {
        val s = b6.s_2.m
        fun slots(d: ChannelDispatcher) = listOf(d.kind, d.first, d.second)
        val d2 = ChannelDispatcher(2); val d3 = ChannelDispatcher(3)
        assertTrue(d2.first is B.DetachedCaptureSession && d2.second === s && (d3.first as B.ValueHolder).value === s)
        assertEquals(2, (d3.second as ChannelDispatcher).kind)
        assertEquals(listOf(10, b6.u_2.m, b6.t_2.m), slots(ChannelDispatcher(10)))
        assertEquals(listOf(15, null, null), slots(ChannelDispatcher(15)))
        // Kind 26 fills its slots with a fresh lock and an insertion-ordered map, not nulls.
        val d26 = ChannelDispatcher(26); assertTrue(d26.first is ReentrantLock && d26.second is LinkedHashMap<*, *>)
        val j = E.Config(); val o = E.ConfigHandler(); val f = F1.Delegate()
        // The two-argument constructor takes kind 13 and keeps the config and handler in argument
        // order.
        assertEquals(listOf(13, j, o), slots(ChannelDispatcher(j, o)))
        // The Delegate constructor takes kind 12, leaving first null and storing the delegate in
        // second.
        assertEquals(listOf(12, null, f), slots(ChannelDispatcher(f)))
    }
}
