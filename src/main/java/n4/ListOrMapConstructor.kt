/*
 * Creates an ArrayList for kind 2, otherwise a LinkedHashMap.
 */
package n4

/** 2 ArrayList, 3 LinkedHashMap. */
class ListOrMapConstructor(@JvmField val kind: Int) : C4.ObjectConstructor {
    override fun construct(): Any? = if (kind == 2) ArrayList<Any?>() else LinkedHashMap<Any?, Any?>()
}
