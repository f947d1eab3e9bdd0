/*
 * Creates an ArrayDeque for kind 2 and a TreeMap for any other kind.
 */
package m3

import java.util.ArrayDeque
import java.util.TreeMap

/** 2 ArrayDeque, 3 TreeMap. */
class DequeOrTreeMapConstructor(@JvmField val kind: Int) : C4.ObjectConstructor {
    override fun construct(): Any? = if (kind == 2) ArrayDeque<Any?>() else TreeMap<Any?, Any?>()
}
