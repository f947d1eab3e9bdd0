package camera

/** The camera service refused access (for example under Do Not Disturb). */
class CameraAccessFailure(cause: Throwable?) : RuntimeException(cause)

object CameraIds {
    @JvmStatic
    fun validate(cameraId: String) {
        require(cameraId.isNotEmpty() && cameraId.all { it.isDigit() }) { "Invalid camera id: $cameraId" }
    }
}

interface CameraMetadata
