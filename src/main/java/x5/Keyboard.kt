package x5

/** A key event responder. */
interface w_2

/** Responder that keeps the pressed keys in [n] (physical to logical key). */
class v_2 : w_2 {
    @JvmField
    val n = HashMap<Long, Long>()
}

/** Keyboard manager; [a] are its responders, the first one answers for the pressed keys. */
class y_2(@JvmField val a: Array<w_2>)
