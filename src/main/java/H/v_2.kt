package H

import android.os.Handler
import java.util.concurrent.Executor

/** Camera threads: the handler and an executor posting to it. */
class v_2(private val handler: Handler) {
    @JvmField
    val h: Lazy<Executor> = lazy { Executor { handler.post(it) } }

    fun a(): Handler = handler
}
