/*
 * A mutable boolean holder that starts as false.
 */
package p6

class BooleanRef {
    @JvmField
    var value = false
}
