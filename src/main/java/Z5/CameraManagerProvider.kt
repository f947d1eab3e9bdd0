package Z5

/** Provides the camera manager. */
interface CameraManagerProvider {
    fun get(): Any
}
