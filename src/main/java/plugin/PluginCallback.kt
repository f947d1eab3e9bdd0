/*
 * Callback that tells whether a view matches any view class.
 */
package plugin

import android.view.View

interface PluginCallback {
    fun matchesAnyViewClass(view: View?): Boolean
}
