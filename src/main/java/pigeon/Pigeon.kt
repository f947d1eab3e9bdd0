/*
 * Defines the Reply interface and helpers that report channel errors to an ApiRegistrar under a
 * class name. The string form builds a ChannelError first.
 */
package pigeon

import app.telemetry.transport.ChannelError
import cameraapi.ApiRegistrar

interface Reply {
    fun reply(reply: Any?)
}

object PigeonHelpers {
    @JvmStatic
    fun reportError(error: ChannelError, className: String, registrar: ApiRegistrar) = registrar.onError(className, error)

    @JvmStatic
    fun reportChannelError(code: String, message: String, details: String, className: String, registrar: ApiRegistrar) =
        reportError(ChannelError(code, message, details), className, registrar)
}
