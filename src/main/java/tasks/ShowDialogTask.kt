package tasks

/** Tests whether an object is of the type this task stands for. */
interface ShowDialogTask {
    fun isInstanceOf(obj: Any?): Boolean
}
