/*
 * Writes an error message to the Android log under a tag.
 */
package j1

import android.util.Log

object Logger {
    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
