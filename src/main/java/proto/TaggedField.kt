/*
 * Pairs a field number with its payload bytes.
 */
package proto

import java.nio.ByteBuffer

class TaggedField(@JvmField val fieldNumber: Int, @JvmField val payload: ByteBuffer)
