/*
 * A named coroutine context that delegates everything to EmptyCoroutineContext.
 */
package contexts

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object EmptyContext : CoroutineContext by EmptyCoroutineContext
