/*
 * Runs a few CameraUtils helpers and ChannelDispatcher decoders on fixed inputs and prints each
 * result. It then wires a CameraSelectorApi to a LoopbackMessenger and calls two of its operations
 * over channels. The registrar and the test sends share one FallbackCodec, so requests are encoded
 * and replies decoded with the codec the registrar hands out. Each channel name is the
 * CameraSelector prefix plus the method name.
 */
package example

import app.camerax.utils.CameraUtils
import app.channel.ChannelDispatcher
import cameraapi.ApiRegistrar
import cameraapi.CameraSelectorApi
import cameraapi.FallbackCodec
import org.json.JSONArray
import stubs.LoopbackMessenger
import java.math.RoundingMode
import java.nio.ByteBuffer

/** Calls a few of the library's jobs on input it makes itself and prints what they return. */
fun main() {
    // 7/2 is exactly 3.5, a tie, which is the case where HALF_EVEN rounding decides the result.
    println("divide(7, 2, HALF_EVEN) = " + CameraUtils.divide(7, 2, RoundingMode.HALF_EVEN))
    println("gcd(12, 18) = " + CameraUtils.gcd(12, 18))
    println("xor = " + CameraUtils.toHexString(ByteBuffer.wrap(CameraUtils.xor(byteArrayOf(0x0f, 0x33), byteArrayOf(0x01, 0x03)))))
    println("formatDuration(3723004000) = " + CameraUtils.formatDuration(3_723_004_000L))
    println("editing state = " + ChannelDispatcher.buildEditingState("hello", 1, 3, -1, -1))
    val orientations = JSONArray(listOf("DeviceOrientation.landscapeLeft", "DeviceOrientation.landscapeRight"))
    println("orientation for $orientations = " + ChannelDispatcher.decodeOrientations(null, orientations))

    val codec = FallbackCodec(0)
    val registrar = object : ApiRegistrar {
        override val instanceApi: Any? = null
        override fun getCodec() = codec
        override fun onError(className: String, error: app.telemetry.transport.ChannelError) {}
    }
    val api = object : CameraSelectorApi(registrar) {
        override fun pigeonDefaultConstructor(args: List<Any?>): Any? = null
        override fun defaultBackCamera(args: List<Any?>): Any? = "back camera for ${args[0]}"
        // Throws, so the defaultFrontCamera round trip ends in failure rather than a value.
        override fun defaultFrontCamera(args: List<Any?>): Any? = throw IllegalStateException("no front camera")
        override fun filter(args: List<Any?>): Any? = args
    }
    val messenger = LoopbackMessenger()
    CameraUtils.setUpCameraSelectorMessages(messenger, api)
    for (method in listOf("defaultBackCamera", "defaultFrontCamera")) {
        // Sends the list [7L], so the back-camera call sees args[0] == 7 and returns "back camera
        // for 7".
        val reply = messenger.sendAndWait("dev.flutter.pigeon.camera_android_camerax.CameraSelector.$method", codec.encodeMessage(listOf(7L)))
        // Prints at most the first two entries of the decoded reply list.
        println("$method -> " + (codec.decodeMessage(reply) as List<*>).take(2))
    }
}
