/*
 * Declares a capture exception that carries an integer code, and callback and state-listener
 * interfaces.
 */
package cameracore

class CaptureException(@JvmField val code: Int, message: String, cause: Throwable?) : Exception(message, cause)

class StateInfo

interface CoreCallback {
    fun applyVoid(result: Any?): Any?
}

interface CoreListener {
    fun onInfoUpdate(info: StateInfo?)
}
