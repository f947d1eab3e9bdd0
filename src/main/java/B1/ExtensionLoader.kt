package B1

import java.lang.reflect.Constructor

/** Loads the extension's constructor; ClassNotFoundException means the extension is absent. */
interface ExtensionLoader {
    fun loadConstructor(): Constructor<*>?
}
