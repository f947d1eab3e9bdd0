package j1

import android.util.Log

object a_2 {
    @JvmStatic
    fun f(tag: String, message: String) {
        Log.e(tag, message)
    }
}
