package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** A block run by [CoroutineBuilders]. */
interface TaskBlock {
    suspend fun run(scope: CoroutineScope): Any?
}

/** The scope the library's caller launches in. */
interface ScopeHandle : CoroutineScope

enum class StartMode {
    UNDISPATCHED,
}

object CoroutineBuilders {
    /** Runs [block] on the calling thread until it completes. */
    @JvmStatic
    fun runBlockingTask(context: CoroutineContext, block: TaskBlock): Any? = runBlocking(context) { block.run(this) }

    /** Launches [block] in [scope]; bit 0 of [mask] means the context is left at its default. */
    @JvmStatic
    fun launchTask(scope: ScopeHandle, context: CoroutineContext?, start: StartMode, block: TaskBlock, mask: Int): Job =
        scope.launch(if (mask and 1 != 0) EmptyCoroutineContext else context!!, CoroutineStart.valueOf(start.name)) { block.run(this) }
}
