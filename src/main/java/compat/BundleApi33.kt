/*
 * Reads a typed Parcelable from a Bundle with the API 33 overload.
 */
package compat

import android.os.Bundle

object BundleApi33 {
    @JvmStatic
    fun <T> getParcelable(bundle: Bundle, key: String, type: Class<T>): T? = bundle.getParcelable(key, type)
}
