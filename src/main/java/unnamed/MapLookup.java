/*
 * Answers TypeLookup queries from a map given at construction. getEntry returns the TypeProjection
 * stored for a key, or null when the key is absent, and allowsNulls reports the constructor flag
 * unchanged.
 */
package unnamed;

import java.util.Map;

public final class MapLookup extends TypeLookup {
    final Map entries;
    final boolean allowNulls;

    MapLookup(Map entries, boolean allowNulls) {
        super();
        this.entries = entries;
        this.allowNulls = allowNulls;
    }

    @Override // unnamed.TypeLookup
    public boolean allowsNulls() {
        return this.allowNulls;
    }

    @Override // unnamed.TypeLookup
    public boolean hasNoEntries() {
        return this.entries.isEmpty();
    }

    @Override // unnamed.TypeLookup
    public TypeProjection getEntry(TypeKey key) {
        NullChecks.checkParameterNotNull(key, "key");
        return (TypeProjection) this.entries.get(key);
    }
}
