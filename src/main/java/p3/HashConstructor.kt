/*
 * Creates a LinkedHashSet for kind 1 and a ConcurrentHashMap for any other kind.
 */
package p3

import java.util.concurrent.ConcurrentHashMap

/** 1 LinkedHashSet, 2 ConcurrentHashMap. */
class HashConstructor(@JvmField val kind: Int) : C4.ObjectConstructor {
    override fun construct(): Any? = if (kind == 1) LinkedHashSet<Any?>() else ConcurrentHashMap<Any?, Any?>()
}
