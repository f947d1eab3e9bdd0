package capture

/** Takes the captured images, and the errors of the request in progress. */
abstract class CaptureHandler {
    @JvmField
    var currentRequest: Any? = null

    abstract fun onImage(image: Any)

    abstract fun onError(error: processing.CaptureError)
}
