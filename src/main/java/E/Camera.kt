package E

class Config

class ConfigHandler

object TraceLabels {
    /** Trace label of a camera id, short enough for any suffix within the 127-character limit. */
    @JvmStatic
    fun cameraLabel(cameraId: String): String = "Camera-$cameraId".take(100)
}
