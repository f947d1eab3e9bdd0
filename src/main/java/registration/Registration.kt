/*
 * Holds error kinds as an HTTP-style code, title and detail. FailureNotifier is a Runnable that
 * reports a failure to a registration listener. EventLogger builds JSON log entries and writes
 * them to the system log at each entry's level.
 */
package registration

import android.app.ActivityThread
import android.content.Context
import android.util.Log
import org.json.JSONObject

interface RegistrationListener {
    fun onError(error: RegistrationError)
}

open class ErrorKind(@JvmField val code: Int, @JvmField val title: String, @JvmField val detail: String) {
    companion object {
        @JvmField val BAD_REQUEST = ErrorKind(400, "Bad request", "The request was malformed")
        @JvmField val FORBIDDEN = ErrorKind(403, "Forbidden", "The request was refused")
        @JvmField val NOT_FOUND = ErrorKind(404, "Not found", "The resource was not found")
        @JvmField val REQUEST_TIMEOUT = ErrorKind(408, "Request timeout", "The server timed out waiting for the request")
        @JvmField val INTERNAL_ERROR = ErrorKind(500, "Internal error", "The server failed")
        @JvmField val BAD_GATEWAY = ErrorKind(502, "Bad gateway", "An upstream server failed")
        @JvmField val SERVICE_UNAVAILABLE = ErrorKind(503, "Service unavailable", "The server is unavailable")
        @JvmField val GATEWAY_TIMEOUT = ErrorKind(504, "Gateway timeout", "An upstream server timed out")
    }
}

/**
 * Registration-specific kinds live in this companion, beside the general ones in ErrorKind's
 * companion.
 */
class RegistrationError(code: Int, title: String, detail: String) : ErrorKind(code, title, detail) {
    companion object {
        @JvmField val CONFLICT = ErrorKind(409, "Conflict", "The request conflicts with the current state")
        @JvmField val UPGRADE_REQUIRED = ErrorKind(426, "Upgrade required", "The client must be upgraded")
        @JvmField val TOO_MANY_REQUESTS = ErrorKind(429, "Too many requests", "Too many requests were sent")
    }
}

/** Reports a failure with no application error code. */
class FailureNotifier(
    private val listener: RegistrationListener,
    private val message: String,
    private val exception: Exception?,
    @JvmField val kind: Int,
) : Runnable {
    /**
     * Reports code 31301 with the message as title and the exception's string as detail. A null
     * exception gives the detail "null", because toString is called on the nullable reference.
     */
    override fun run() = listener.onError(RegistrationError(31301, message, exception.toString()))
}

/**
 * Priorities are the android.util.Log constants, so send can pass them straight to Log.println.
 */
enum class LogLevel(@JvmField val priority: Int) {
    ERROR(Log.ERROR),
    INFO(Log.INFO),
}

object AppContext {
    @JvmStatic
    fun get(): Context = ActivityThread.currentApplication()
}

/** Builds log entries for [tag] and writes them to the system log. */
class EventLogger(@JvmField val context: Context, @JvmField val tag: String) {
    /**
     * A null text leaves out the message key, because JSONObject.put removes a key when given
     * null.
     */
    fun buildEntry(level: LogLevel, text: String?, data: JSONObject): JSONObject =
        JSONObject().put("level", level.name).put("tag", tag).put("message", text).put("data", data)

    fun send(entry: JSONObject) {
        // The level is read back from the entry by name, so only entries whose level is "ERROR" or
        // "INFO" can be sent. For example, "INFO" maps to Log.INFO.
        Log.println(LogLevel.valueOf(entry.getString("level")).priority, tag, entry.toString())
    }
}
