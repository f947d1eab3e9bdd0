package n4

/** 2 ArrayList, 3 LinkedHashMap. */
class d_2(@JvmField val kind: Int) : C4.o_2 {
    override fun construct(): Any? = if (kind == 2) ArrayList<Any?>() else LinkedHashMap<Any?, Any?>()
}
