/*
 * Stores a coroutine context as a left-leaning chain: each node holds one element, and left holds
 * everything added before it. The innermost left is a single element, not another node. Lookups,
 * removals and size walk from the newest element toward the oldest, while fold visits the oldest
 * first.
 */
package kotlin.coroutines.internal

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A part of the [CoroutineContext] interface implementation that represents a
 * combined context consisting of two or more non-empty context elements.
 */
class CombinedContext(
        val element: Element,
        val left: CoroutineContext
) : CoroutineContext, Serializable {
    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            // Loops instead of recursing, so long chains use no extra stack; the first match from
            // the newest end wins.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    public override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(left.fold(initial, operation), element)

    public override fun minusKey(key: Key<*>): CoroutineContext {
        // Only the nodes to the right of the removed element are rebuilt. For [A, B, C], dropping
        // B's key returns CombinedContext(C, A), and an absent key returns this unchanged.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the last node's left is a single element counted together with its
        // own element.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    /**
     * Looks up by key and then compares, since a context keeps one element per key.
     */
    private fun contains(element: Element): Boolean =
            get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // Relies on the chain rule that the innermost left is a single element.
                return contains(next as Element)
            }
        }
    }

    /**
     * Order-insensitive: two contexts are equal when their sizes match and every element of this
     * one is found in the other.
     */
    public override fun equals(other: Any?): Boolean =
            this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    /**
     * Unrolls to the sum of all element hashes, so contexts that are equal in any order hash
     * alike.
     */
    public override fun hashCode(): Int =
            left.hashCode() + element.hashCode()

    public override fun toString(): String =
            "[" + fold("") { acc, element ->
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            } + "]"
}
