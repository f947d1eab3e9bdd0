/*
 * Marker types for renderers and output listeners, and a source that builds renderers from a
 * handler and four listeners.
 */
package media

import android.os.Handler

interface MediaRenderer

interface OutputListener

interface RendererSource {
    fun createRenderers(
        eventHandler: Handler,
        videoListener: OutputListener,
        audioListener: OutputListener,
        textRendererOutput: OutputListener,
        metadataRendererOutput: OutputListener,
    ): Array<MediaRenderer>
}
