/*
 * Unchecked exception thrown when no encoder is found for a value's type.
 */
package encoders

class EncodingException(message: String) : RuntimeException(message)
