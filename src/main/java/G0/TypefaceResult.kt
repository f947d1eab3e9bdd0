package G0

import android.graphics.Typeface

/** A typeface request's result: [typeface] and its [status] (0 = retrieved). */
class TypefaceResult(@JvmField val typeface: Typeface, @JvmField val status: Int)
