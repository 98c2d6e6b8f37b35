/*
 * Immutable string-keyed map of ValueEntry objects with map-based equality and a shared EMPTY
 * instance. Builder copies an existing instance's map into a mutable one, and build wraps a frozen
 * copy in a new Parameters. Iteration walks a snapshot list of key/entry pairs. ValueEntry holds
 * no state, so all entries are equal, hash to 0 and print with null fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Parameters implements Iterable<Pair<String, Parameters.ValueEntry>>, Marker {
    public static final Parameters EMPTY = new Parameters();
    private final Map<String, ValueEntry> values;

    public static final class Builder {
        private final Map<String, ValueEntry> values;

        public Builder(Parameters parameters) {
            this.values = MapsKt.toMutableMap(Parameters.getValues(parameters));
        }

        public final Parameters build() {
            return new Parameters(MapsKt.toMap(this.values), null);
        }
    }

    public static final class ValueEntry {
        // An entry never holds a value or a cache key, so both compare as null.
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ValueEntry)) {
                return false;
            }
            if (!Intrinsics.areEqual(null, null)) {
                return false;
            }
            if (!Intrinsics.areEqual(null, null)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return "Entry(value=" + null + ", cacheKey=" + null + ")";
        }
    }

    @Override
    public String toString() {
        return MessageBuilder.start("Parameters(map=").append(this.values).append(')').toString();
    }

    /**
     * Keeps the given map as is; build passes its frozen map here.
     */
    public Parameters(Map map, DefaultConstructorMarker marker) {
        this.values = map;
    }

    public Parameters() {
        Map<String, ValueEntry> map = MapsKt.emptyMap();
        this.values = map;
    }

    public final Map<String, String> getStringValues() {
        Map map;
        // An empty map returns MapsKt.emptyMap() rather than a new LinkedHashMap; in both branches
        // the caller gets a map with no entries.
        if (this.values.isEmpty()) {
            map = MapsKt.emptyMap();
        } else {
            Map<String, ValueEntry> values = this.values;
            LinkedHashMap map1 = new LinkedHashMap<>();
            // Entries carry no string value, so the result stays empty; each entry must still be non-null.
            for (Map.Entry<String, ValueEntry> entry : values.entrySet()) {
                entry.getValue().getClass();
            }
            map = map1;
        }
        return map;
    }

    public static final Map getValues(Parameters parameters) {
        return parameters.values;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode both come from the underlying map, so two instances over equal
        // maps are equal and hash alike.
        return this == other || ((other instanceof Parameters) && Intrinsics.areEqual((Object) this.values, (Object) ((Parameters) other).values));
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public Iterator<Pair<String, ValueEntry>> iterator() {
        Map<String, ValueEntry> values = this.values;
        // Pairs go into a list sized to the map in the map's iteration order, e.g. two entries
        // give two pairs. Removing through the returned iterator changes only that list, never
        // this Parameters.
        ArrayList<Pair<String, ValueEntry>> list = new ArrayList<>(values.size());
        for (Map.Entry<String, ValueEntry> entry : values.entrySet()) {
            String key = entry.getKey();
            ValueEntry value = entry.getValue();
            list.add(new Pair<>(key, value));
        }
        return list.iterator();
    }
}
