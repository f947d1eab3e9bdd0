/*
 * Groups small transport types: an error carrying code, message and details, holders that each
 * wrap an ApiRegistrar, an id-keyed instance store, an audio input with a release flag, and a
 * direct event router.
 */
package app.telemetry.transport

import cameraapi.ApiRegistrar
import errors.ApiError
import java.util.concurrent.Executor

class ChannelError(code: String, @JvmField val errorMessage: String?, @JvmField val details: Any?) : ApiError(code, errorMessage)

class ApiRegistration(@JvmField val registrar: ApiRegistrar)

class EventApiHolder(@JvmField val registrar: ApiRegistrar)

class StateApiHolder(@JvmField val registrar: ApiRegistrar)

/** An instance created for the other side. */
class ProxyInstance(@JvmField val registration: ApiRegistration)

/** Keeps the instances created for each id; an id can be taken once. */
open class InstanceApi {
    private val instances = HashMap<Long, Any>()

    @Synchronized
    open fun create(identifier: Long, instance: ProxyInstance) {
        // A second create with the same id throws IllegalStateException and keeps the first
        // instance; @Synchronized makes the check and insert one step.
        check(!instances.containsKey(identifier)) { "Instance with identifier $identifier already exists" }
        instances[identifier] = instance
    }

    @Synchronized
    fun get(identifier: Long): Any? = instances[identifier]
}

class AudioInput(@JvmField val executor: Executor) {
    @Volatile
    @JvmField
    var released = false

    fun release() {
        released = true
    }
}

class ChannelEvent(@JvmField val payload: Any?)

interface EventSink {
    fun onEvent(event: ChannelEvent)
}

object EventRouter {
    fun route(event: ChannelEvent, sink: EventSink) = sink.onEvent(event)
}
