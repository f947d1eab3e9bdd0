package x5

/** A key event responder. */
interface KeyResponder

/** Responder that keeps the [pressedKeys] (physical to logical key). */
class KeyboardResponder : KeyResponder {
    @JvmField
    val pressedKeys = HashMap<Long, Long>()
}

/** Keyboard manager; the first of its [responders] answers for the pressed keys. */
class KeyboardManager(@JvmField val responders: Array<KeyResponder>)
