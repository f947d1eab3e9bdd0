/*
 * Open runtime exception carrying a string error code and an optional message.
 */
package errors

open class ApiError(@JvmField val code: String, message: String?) : RuntimeException(message)
