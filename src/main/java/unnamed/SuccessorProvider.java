/*
 * Returns, for a node of type N, the nodes that follow it, as an Iterable.
 */
package unnamed;

public interface SuccessorProvider<N> {
    Iterable<? extends N> getSuccessors(N node);
}
