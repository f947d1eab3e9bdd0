/*
 * Creates a TreeSet for kind 1, a ConcurrentSkipListMap for kind 2, and a String-keyed
 * LinkedHashMap for any other kind.
 */
package n5

import java.util.TreeSet
import java.util.concurrent.ConcurrentSkipListMap

/** 1 TreeSet, 2 ConcurrentSkipListMap, 3 an insertion-ordered String-keyed map. */
class OrderedConstructor(@JvmField val kind: Int) : C4.ObjectConstructor {
    override fun construct(): Any? = when (kind) {
        1 -> TreeSet<Any?>()
        2 -> ConcurrentSkipListMap<Any?, Any?>()
        else -> LinkedHashMap<String, Any?>()
    }
}
