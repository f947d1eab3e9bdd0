package V

interface f_2 {
    fun execute(command: Runnable)
}
