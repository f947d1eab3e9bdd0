/*
 * A renderer-plugin holder of a Context, and a MediaRenderer bound to it.
 */
package renderers

import android.content.Context
import media.MediaRenderer

class PluginRenderers(@JvmField val context: Context)

class ExtraRenderer(@JvmField val plugin: PluginRenderers) : MediaRenderer
