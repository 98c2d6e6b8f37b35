/*
 * Immutable int-keyed map over a Node root: put reuses this instance when the node returns the
 * same root, otherwise wraps the new root, and get reads from the root.
 */
package unnamed;

final class PersistentIntMap<V> {
    private static final PersistentIntMap<Object> EMPTY = new PersistentIntMap<>(Node.EMPTY);
    private final Node<V> root;

    public PersistentIntMap<V> put(int x, V v) {
        Node<V> newRoot = this.root.put(x, v);
        if (newRoot == this.root) {
            return this;
        }
        return new PersistentIntMap<>(newRoot);
    }

    public V get(int x) {
        return this.root.get(x);
    }

    private PersistentIntMap(Node<V> root2) {
        this.root = root2;
    }

    public static <V> PersistentIntMap<V> empty() {
        // The unchecked cast lets one shared empty instance serve every value type.
        return (PersistentIntMap<V>) EMPTY;
    }
}
