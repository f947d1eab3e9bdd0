/*
 * Declares an empty Delegate class with no members or behaviour.
 */
package F1

class Delegate
