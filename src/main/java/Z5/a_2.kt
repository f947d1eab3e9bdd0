package Z5

/** Provides the camera manager. */
interface a_2 {
    fun get(): Any
}
