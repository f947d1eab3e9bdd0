package D1

/** Reports the failed font request's status to the callback. */
class FontFailureTask(private val callback: B0.PlatformHandler, private val status: Int) : Runnable {
    override fun run() = callback.failed(status)
}
