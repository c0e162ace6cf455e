/*
 * Checks CombinedContext on a chain of two CoroutineNames wrapped around Dispatchers.IO: lookup by
 * key, removal by key, order-independent equality and hashing, and a toString that lists the
 * innermost element first. Also checks that DelegatingSuspendLambda calls its block with the
 * argument it was built with.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.internal.CombinedContext

class CoroutineContextsTest {
    private val io = Dispatchers.IO
    private val name = CoroutineName("outer")
    private val context = CombinedContext(name, CombinedContext(CoroutineName("inner"), io))

    @Test
    fun getFindsTheOutermostElementOfAKey() {
        // Both names share the CoroutineName key, so get returns the outer one, and a Job key that
        // is not in the chain gives null.
        assertEquals(name, context[CoroutineName])
        assertEquals(io, context[io.key])
        assertEquals(null, CombinedContext(name, io)[kotlinx.coroutines.Job])
    }

    @Test
    fun minusKeyDropsAnElementAndKeepsTheRest() {
        assertSame(context, context.minusKey(kotlinx.coroutines.Job))
        assertEquals(CombinedContext(CoroutineName("inner"), io), context.minusKey(CoroutineName))
        // Removing one element from a pair leaves the bare remaining element, not a wrapper around
        // it.
        assertSame(name, CombinedContext(name, io).minusKey(io.key))
    }

    @Test
    fun equalityIgnoresOrderAndToStringListsInnermostFirst() {
        assertEquals(CombinedContext(name, io), CombinedContext(io, name))
        assertEquals(CombinedContext(name, io).hashCode(), CombinedContext(io, name).hashCode())
        assertNotEquals(CombinedContext(name, io), CombinedContext(CoroutineName("other"), io))
        assertEquals("[Dispatchers.IO, CoroutineName(outer)]", CombinedContext(name, io).toString())
    }

    @Test
    fun delegatingLambdaRunsItsBlockOnTheCapturedArgument() = runBlocking {
        assertEquals("got 5", DelegatingSuspendLambda({ "got $it" }, 5).invoke(this))
    }
}
