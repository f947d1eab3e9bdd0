package L3

import android.graphics.Typeface

/** Kind 5 delivers typeface [c] to font callback [b]. */
class c_2(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : Runnable {
    override fun run() {
        (b as B0.e_2).retrieved(c as Typeface)
    }
}
