/*
 * Thin wrappers over android.util.Log: a loggability check by tag and level, plus debug, warning,
 * error and formatted debug writes.
 */
package logging

import android.util.Log

object LogGate {
    @JvmStatic
    fun isEnabled(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)
}

object LogUtil {
    @JvmStatic
    fun logMessage(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun logNotice(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun logFailure(tag: String, message: String, cause: Throwable) {
        Log.e(tag, message, cause)
    }

    @JvmStatic
    fun logFormatted(tag: String, format: String, arg: Any?) {
        // The message is formatted with the default locale before it is logged.
        Log.d(tag, String.format(format, arg))
    }
}
