/*
 * Null-aware equality: two nulls are equal, otherwise equals decides.
 */
package checks

object RuntimeChecks {
    @JvmStatic
    fun areEqual(a: Any?, b: Any?): Boolean = if (a == null) b == null else a == b
}
