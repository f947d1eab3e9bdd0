package n5

import app.channel.ChannelDispatcher
import java.util.concurrent.ConcurrentLinkedQueue
import pigeon.Reply

/** Queue of settings configurations that were sent and not yet acknowledged. */
class SentConfigurations {
    @JvmField
    val queue = ConcurrentLinkedQueue<H5.SettingsConfiguration>()

    /** Queues [config] as sent and returns the reply that acknowledges it. */
    fun markSent(config: H5.SettingsConfiguration): Reply {
        queue.add(config)
        return ChannelDispatcher(24, config, this)
    }
}
