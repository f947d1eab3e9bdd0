/*
 * Two holders, each with one nullable Completer slot that stays null until other code stores a
 * completer there, as invokeWithResult does in the tests.
 */
package surface

import futures.Completer

class OutputSurface {
    @JvmField
    var closeCompleter: Completer? = null
}

class SettableResult {
    @JvmField
    var completer: Completer? = null
}
