package H

import android.os.Handler
import java.util.concurrent.Executor

/** Camera threads: the handler and an executor posting to it. */
class CameraThreads(private val cameraHandler: Handler) {
    @JvmField
    val executor: Lazy<Executor> = lazy { Executor { cameraHandler.post(it) } }

    fun handler(): Handler = cameraHandler
}
