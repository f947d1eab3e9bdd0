package P0

/** Start action run on a checked collector. */
interface StartAction {
    suspend fun run(collector: C6.SafeCollector)
}

/** Step that answers whether collection goes on. */
interface ContinueStep {
    suspend fun shouldContinue(value: Any?): Boolean
}
