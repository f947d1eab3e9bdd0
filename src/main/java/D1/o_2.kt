package D1

/** Reports the failed font request's status to the callback. */
class o_2(private val callback: B0.e_2, private val status: Int) : Runnable {
    override fun run() = callback.failed(status)
}
