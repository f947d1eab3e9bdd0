/*
 * Single-method callback that accepts a result of any type.
 */
package player

interface PlayerCallback {
    fun accept(result: Any?)
}
