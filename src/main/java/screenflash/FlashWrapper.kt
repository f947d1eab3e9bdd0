package screenflash

class FlashWrapper {
    @JvmField
    val lock = Any()

    @JvmField
    var pendingListener: Runnable? = null

    /** Completes the pending listener, if any, and clears it. */
    fun complete() {
        pendingListener?.run()
        pendingListener = null
    }
}
