package app.coroutine

import kotlinx.coroutines.CoroutineScope

/** Suspend block that runs [block] on the captured [argument], ignoring the scope it is started in. */
class DelegatingSuspendLambda(
    private val block: suspend (Any?) -> Any?,
    private val argument: Any?
) : suspend (CoroutineScope) -> Any? {

    /**
     * The scope parameter is unused, so cancellation and context come only from the calling
     * coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return block(argument)
    }
}
