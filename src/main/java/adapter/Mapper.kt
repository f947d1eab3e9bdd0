/*
 * Declares a mapping from surface metadata to a nullable tasks.PendingResult.
 */
package adapter

interface Mapper {
    fun apply(surfaceMetadata: Any?): tasks.PendingResult?
}
