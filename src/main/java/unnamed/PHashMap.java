package unnamed;

/**
 * A persistent map. Buckets are keyed by hashCode and hold a stack of colliding entries. put
 * returns a new map and leaves this one unchanged.
 */
public final class PHashMap<K, V> {

    private static final PHashMap<Object, Object> EMPTY = new PHashMap(PersistentIntMap.empty(), 0);
    private final PersistentIntMap<PersistentStack<KeyValueEntry<K, V>>> root;
    private final int size;

    private PHashMap(PersistentIntMap<PersistentStack<KeyValueEntry<K, V>>> root,
                     int size) {
        this.root = root;
        this.size = size;
    }

    /** Returns the value mapped with the given key */
    public V get(Object key) {
        PersistentStack<KeyValueEntry<K, V>> bucket;
        // A null key throws NullPointerException from hashCode().
        PersistentStack<KeyValueEntry<K, V>> found = this.root.get(key.hashCode());
        if (found == null) {
            found = PersistentStack.empty();
        }

        // The scan ends at a null or empty stack, so a missing key yields null.
        for (bucket = found; bucket != null && bucket.size() > 0; bucket = bucket.rest) {

            KeyValueEntry<K, V> entry = bucket.first;
            if (entry.key.equals(key)) {
                return entry.value;
            }
        }
        return null;
    }

    /** Returns a new map with the given key mapped to the given value */
    public PHashMap<K, V> put(K k, V v) {
        PersistentStack<KeyValueEntry<K, V>> bucket;
        PersistentStack<KeyValueEntry<K, V>> found = this.root.get(k.hashCode());
        if (found == null) {
            found = PersistentStack.empty();
        }

        bucket = found;
        // The new size is size - oldSize + the size of the updated bucket. For a map of 5 whose
        // bucket holds 2: replacing a key gives 5 - 2 + 2 = 5, and adding a new key gives 5 - 2 +
        // 3 = 6.
        int oldSize = found.size();

        PersistentStack<KeyValueEntry<K, V>> current;
        int index = 0;
        /* Find the index of the entry with key k, or -1 if there is none */
        current = found;
        while (true) {
            if (current == null || current.size() <= 0) {
                index = -1;
                break;
            }
            if (current.first.key.equals(k)) {
                break;
            }
            current = current.rest;
            index++;
        }

        int elementIndex = index;

        /* Remove the entry from the bucket if it has the same key k */
        if (elementIndex != -1) {
            // Drops the old entry for k so that the bucket never holds the same key twice.
            bucket = bucket.minus(elementIndex);
        }

        PersistentStack<KeyValueEntry<K, V>> updated = bucket.plus(new KeyValueEntry<>(k, v));

        return new PHashMap(root.put(k.hashCode(), updated), this.size - oldSize + updated.size());
    }

    public static <K, V> PHashMap<K, V> empty() {
        PHashMap emptyMap = EMPTY;
        if (emptyMap == null) {
            String msg = String.format("@NotNull method %s.%s must not return null", "kotlin/reflect/jvm/internal/pcollections/HashPMap", "empty");
            throw new IllegalStateException(msg);
        }
        return emptyMap;
    }

}
