package cameraimpl

import android.hardware.camera2.CameraCharacteristics
import common.PendingRequest
import futures.Completer
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

class CameraRegistry {
    @JvmField
    val lock = Any()

    @JvmField
    var deinitCompleter: Completer? = null
}

class OptionBundle {
    @JvmField
    val values: MutableMap<String, Any?> = LinkedHashMap()
}

/** A session's configuration: its options and the callbacks that see its capture results. */
class SessionConfig {
    @JvmField
    val options = OptionBundle()

    private val callbacks = CopyOnWriteArrayList<video.StreamUpdateCallback>()

    fun addCallback(callback: video.StreamUpdateCallback) = callbacks.add(callback)

    fun removeCallback(callback: video.StreamUpdateCallback) = callbacks.remove(callback)

    /** Hands a capture result carrying [tag] to every callback. */
    fun onCaptureResult(tag: Any?) = callbacks.forEach { it.onCaptureResult(tag) }
}

class SessionHolder {
    @JvmField
    val config = SessionConfig()
}

/** Kind 2 fetches [request] and completes [completer] with the outcome. */
class TaggedTask(@JvmField val kind: Int, private val request: PendingRequest, private val completer: Completer?) : Runnable {
    override fun run() {
        try {
            completer?.set(request.fetch())
        } catch (e: Exception) {
            completer?.setException(e)
        }
    }
}

class Camera2Metadata(private val characteristics: CameraCharacteristics) : camera.CameraMetadata {
    fun <T> get(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)
}

class BackendResponse(@JvmField val code: Int, @JvmField val redirect: URL?, @JvmField val nextRequestWaitMillis: Long)

interface ImageCallback {
    fun onImageAvailable(imageSource: ImageSource)
}

interface ImageSource {
    /** The latest image, or null; may throw IllegalStateException. */
    fun acquireLatestImage(): Any?
}
