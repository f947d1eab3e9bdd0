package p3

import java.util.concurrent.ConcurrentHashMap

/** 1 LinkedHashSet, 2 ConcurrentHashMap. */
class g_2(@JvmField val kind: Int) : C4.o_2 {
    override fun construct(): Any? = if (kind == 1) LinkedHashSet<Any?>() else ConcurrentHashMap<Any?, Any?>()
}
