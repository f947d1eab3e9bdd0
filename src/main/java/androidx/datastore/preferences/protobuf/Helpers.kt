/*
 * Holds small helpers: putPair stores two ints under their keys, and the companion offers argument
 * checks, a direct executor and one shared background pool.
 */
package androidx.datastore.preferences.protobuf

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object MapHelpers {
    @JvmStatic
    fun putPair(base: Int, map: HashMap<Any?, Any?>, baseKey: String, extent: Int, extentKey: String) {
        map[baseKey] = base
        map[extentKey] = extent
    }
}

class Helpers {
    companion object {
        private val background: Executor by lazy {
            // Daemon threads don't keep the JVM alive; the cached pool reuses idle threads and
            // starts new ones when none is free.
            Executors.newCachedThreadPool { Thread(it, "background").apply { isDaemon = true } }
        }

        @JvmStatic
        fun checkRoundingUnnecessary(condition: Boolean) {
            if (!condition) throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
        }

        @JvmStatic
        fun checkNonNegative(value: Long, name: String): Long {
            if (value < 0) throw IllegalArgumentException("$name ($value) must be >= 0")
            return value
        }

        @JvmStatic
        fun backgroundExecutor(): Executor = background

        @JvmStatic
        fun directExecutor(): Executor = Executor { it.run() }
    }
}
