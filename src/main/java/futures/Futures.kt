/*
 * Lets a FutureCompleter settle a future from outside. Its CompleterFuture forwards Future calls
 * to a PendingFuture, which set and setException complete. addListener runs a listener on its
 * executor once that future finishes. The completer's future must be assigned before set is
 * called.
 */
package futures

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.Future

/** A future that is set from outside. */
class PendingFuture : CompletableFuture<Any?>() {
    fun set(value: Any?): Boolean = complete(value)

    fun setException(cause: Throwable): Boolean = completeExceptionally(cause)
}

/** The future that a [FutureCompleter] completes. */
class CompleterFuture private constructor(
    @JvmField val completer: FutureCompleter,
    @JvmField val delegate: PendingFuture,
) : Future<Any?> by delegate {
    constructor(completer: FutureCompleter) : this(completer, PendingFuture())

    fun addListener(listener: Runnable, executor: Executor) {
        delegate.whenComplete { _, _ -> executor.execute(listener) }
    }
}

/** Completes [future]; [tag] names what it waits for. */
class FutureCompleter {
    @JvmField
    var cancellationFuture: PendingFuture? = null

    @JvmField
    var future: CompleterFuture? = null

    @JvmField
    var tag: Any? = null

    /**
     * With no future attached, this returns false and does nothing. It also returns false when the
     * future was already completed.
     */
    fun set(value: Any?): Boolean = future?.delegate?.set(value) ?: false

    fun setException(cause: Throwable): Boolean = future?.delegate?.setException(cause) ?: false
}

typealias Completer = FutureCompleter

interface FutureResolver {
    @Throws(Exception::class)
    fun attachCompleter(completer: FutureCompleter): Any?
}

interface Resolver : FutureResolver {
    fun next(completer: Completer?): Any?

    override fun attachCompleter(completer: FutureCompleter): Any? = next(completer)
}
