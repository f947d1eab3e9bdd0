/*
 * Three suspending hooks for flow steps: a source that pushes values into a collector, a per-value
 * transform, and an error handler given the downstream collector and cause.
 */
package w

interface TransformSource {
    suspend fun collect(collector: B6.StepCollector)
}

interface Transform {
    suspend fun apply(value: Any?): Any?
}

interface ErrorHandler {
    suspend fun onError(collector: B6.FlowCollector<Any?>, cause: Throwable)
}
