package L3

import android.graphics.Typeface

/** Kind 5 delivers [typeface] to font [callback]. */
class TypefaceTask(@JvmField val kind: Int, @JvmField val callback: Any?, @JvmField val typeface: Any?) : Runnable {
    override fun run() {
        (callback as B0.PlatformHandler).retrieved(typeface as Typeface)
    }
}
