package G0

import android.graphics.Typeface

/** A typeface request's result: [a] and its status [b] (0 = retrieved). */
class f_2(@JvmField val a: Typeface, @JvmField val b: Int)
