package E

class j_2

class o_2

object p_2 {
    /** Trace label of a camera id, short enough for any suffix within the 127-character limit. */
    @JvmStatic
    fun b(cameraId: String): String = "Camera-$cameraId".take(100)
}
