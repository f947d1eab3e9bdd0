/*
 * Declares a single-method contract for running a Runnable command.
 */
package V

interface TaskExecutor {
    fun execute(command: Runnable)
}
