package n5

import app.channel.ChannelDispatcher
import java.util.concurrent.ConcurrentLinkedQueue

/** Queue of settings configurations that were sent and not yet acknowledged. */
class s_2 {
    @JvmField
    val n = ConcurrentLinkedQueue<H5.m_2>()

    /** Queues [config] as sent and returns the reply that acknowledges it. */
    fun a(config: H5.m_2): I5.d_2 {
        n.add(config)
        return ChannelDispatcher(24, config, this)
    }
}
