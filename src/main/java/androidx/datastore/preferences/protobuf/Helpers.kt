package androidx.datastore.preferences.protobuf

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object f_2 {
    @JvmStatic
    fun n(base: Int, map: HashMap<Any?, Any?>, baseKey: String, extent: Int, extentKey: String) {
        map[baseKey] = base
        map[extentKey] = extent
    }
}

class j0_2 {
    companion object {
        private val background: Executor by lazy {
            Executors.newCachedThreadPool { Thread(it, "background").apply { isDaemon = true } }
        }

        @JvmStatic
        fun h(condition: Boolean) {
            if (!condition) throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
        }

        @JvmStatic
        fun e(value: Long, name: String): Long {
            if (value < 0) throw IllegalArgumentException("$name ($value) must be >= 0")
            return value
        }

        @JvmStatic
        fun K(): Executor = background

        @JvmStatic
        fun p(): Executor = Executor { it.run() }
    }
}
