/*
 * Stores a coroutine context as a chain of nodes, each holding one element plus everything added
 * before it in left, with a plain element at the innermost end. Lookups walk from the newest
 * element back, minusKey rebuilds only the nodes it changes, fold visits elements oldest first,
 * and equality compares element sets regardless of order.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Compact representation for the [left] and [element] pair of elements.
 */
internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineContext.Element
) : CoroutineContext, Serializable {

    private fun size(): Int {
        var ni = 2
        var cur: CombinedContext = this
        while (true) {
            // Counting starts at 2 for this node's element plus a non-chain left; for
            // CombinedContext(CombinedContext(A, B), C) the loop steps once and returns 3.
            cur = cur.left as? CombinedContext ?: return ni
            ni++
        }
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur: CombinedContext = this
        while (true) {
            // Newer elements are checked first, so a key present twice resolves to the most
            // recently added one.
            cur.element.get(key)?.let { return it }
            val next = cur.left
            if (next is CombinedContext) { cur = next } else { return next.get(key) }
        }
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // Removing the newest element returns the older chain unchanged.
        element.get(key)?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // For example, removing B from [A, B, C] gives newLeft A, which is neither the old
            // left nor empty, so the result is CombinedContext(A, C).
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    /**
     * Left is folded first, so [A, B, C] yields operation(operation(operation(initial, A), B), C).
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun hashCode(): Int {
        // A sum does not depend on element order, which matches equals.
        return left.hashCode() + element.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equal sizes plus every element found in other means the same elements in any order.
        if (other !is CombinedContext || other.size() != size()) return false
        // every element of this chain must also be found in the other context
        var cur: CombinedContext = this
        while (true) {
            if (other.get(cur.element.key) != cur.element) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The innermost end of the chain is a single element.
                next as CoroutineContext.Element
                return other.get(next.key) == next
            }
        }
    }

    /**
     * Produces, for example, "[A, B, C]".
     */
    override fun toString(): String = "[" +
            fold("") { acc, element ->
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            } + "]"
}
