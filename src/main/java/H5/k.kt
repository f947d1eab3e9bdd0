package H5

import app.channel.ChannelDispatcher

/** Method-call result that answers through [c] in the channel codec of dispatcher [b]. */
class k(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : I5.q_2 {
    private val codec: I5.s_2
        get() = ((b as ChannelDispatcher).second as I5.r_2).c

    override fun success(result: Any?) = (c as z5.e_2).a(codec.c(result))

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        (c as z5.e_2).a(codec.e(errorCode, errorMessage, errorDetails))

    override fun notImplemented() = (c as z5.e_2).a(null)
}
