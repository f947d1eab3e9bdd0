package m3

import java.util.ArrayDeque
import java.util.TreeMap

/** 2 ArrayDeque, 3 TreeMap. */
class g_2(@JvmField val kind: Int) : C4.o_2 {
    override fun construct(): Any? = if (kind == 2) ArrayDeque<Any?>() else TreeMap<Any?, Any?>()
}
