/*
 * A singleton value that a successful channel send reports as its outcome.
 */
package core

object UnitValue
