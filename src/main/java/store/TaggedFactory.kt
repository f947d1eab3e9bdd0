/*
 * Each createRenderers call wraps the four output listeners it is given, one per renderer, in
 * OutputRenderer objects. Every renderer shares the same event handler. The renderers come back in
 * video, audio, text, metadata order.
 */
package store

import android.content.Context
import android.os.Handler
import media.MediaRenderer
import media.OutputListener

/** Kind 15 builds one renderer for each output. */
class TaggedFactory(@JvmField val context: Context, @JvmField val kind: Int) {
    /**
     * Keeps the handler and listener it was built with, so callers can read back which output each
     * renderer serves.
     */
    class OutputRenderer(@JvmField val eventHandler: Handler, @JvmField val output: OutputListener) : MediaRenderer

    /**
     * The order of the array literal sets the order of the returned renderers; reordering the
     * parameters or the array changes which slot each listener lands in.
     */
    fun createRenderers(
        eventHandler: Handler,
        videoListener: OutputListener,
        audioListener: OutputListener,
        textRendererOutput: OutputListener,
        metadataRendererOutput: OutputListener,
    ): Array<MediaRenderer> = arrayOf(videoListener, audioListener, textRendererOutput, metadataRendererOutput)
        .map { OutputRenderer(eventHandler, it) as MediaRenderer }.toTypedArray()
}
