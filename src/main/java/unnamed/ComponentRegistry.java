/*
 * Holds four ordered lists: interceptors, decoders, and mappers and fetchers each paired with a
 * Class. The no-argument constructor makes an empty registry. Builder starts from an existing
 * registry's lists passed through ListCopies.mutableCopy, appends entries through mapper, fetcher
 * and decoder, and its build passes each list through ListCopies.readOnlyCopy into a new registry.
 * No Builder method adds an interceptor, so interceptors only come from the registry the Builder
 * was made from.
 */
package unnamed;

import java.util.List;

public final class ComponentRegistry {
    private final List<Interceptor> interceptors;
    private final List<Pair<Mapper<? extends Object, ?>, Class<? extends Object>>> mappers;
    private final List<Pair<Fetcher<? extends Object>, Class<? extends Object>>> fetchers;
    private final List<Decoder> decoders;

    public final List<Interceptor> getInterceptors() {
        return this.interceptors;
    }

    public final List<Pair<Mapper<? extends Object, ?>, Class<? extends Object>>> getMappers() {
        return this.mappers;
    }

    public final List<Pair<Fetcher<? extends Object>, Class<? extends Object>>> getFetchers() {
        return this.fetchers;
    }

    public final List<Decoder> getDecoders() {
        return this.decoders;
    }

    /**
     * Stores the lists as given, with no null checks, and build calls it with a null marker.
     */
    public ComponentRegistry(List interceptors, List mappers, List fetchers, List decoders, DefaultConstructorMarker constructorMarker) {
        this.interceptors = interceptors;
        this.mappers = mappers;
        this.fetchers = fetchers;
        this.decoders = decoders;
    }

    public ComponentRegistry() {
        // All four fields end up pointing at the single EmptyList.INSTANCE, so every getter
        // returns that same empty list.
        List emptyList = EmptyList.INSTANCE;
        this.interceptors = emptyList;
        this.mappers = (List) this.interceptors;
        this.fetchers = (List) this.mappers;
        this.decoders = (List) this.fetchers;
    }

    public static final class Builder {
        private final List<Interceptor> interceptors;
        private final List<Pair<Mapper<? extends Object, ?>, Class<? extends Object>>> mappers;
        private final List<Pair<Fetcher<? extends Object>, Class<? extends Object>>> fetchers;
        private final List<Decoder> decoders;

        /**
         * Appends the mapper, paired with its type, to the end of the builder's list and returns
         * this so that calls chain; fetcher and decoder append the same way.
         */
        public final <T> ComponentRegistry.Builder mapper(Mapper<T, ?> mapper, Class<T> type) {
            Intrinsics.checkNotNullParameter(mapper, "mapper");
            Intrinsics.checkNotNullParameter(type, "type");
            this.mappers.add(new Pair<>(mapper, type));
            return this;
        }

        public final <T> ComponentRegistry.Builder fetcher(Fetcher<T> fetcher, Class<T> type) {
            Intrinsics.checkNotNullParameter(fetcher, "fetcher");
            Intrinsics.checkNotNullParameter(type, "type");
            this.fetchers.add(new Pair<>(fetcher, type));
            return this;
        }

        public final ComponentRegistry.Builder decoder(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            this.decoders.add(decoder);
            return this;
        }

        public final ComponentRegistry build() {
            return new ComponentRegistry(ListCopies.readOnlyCopy(this.interceptors), ListCopies.readOnlyCopy(this.mappers),
                    ListCopies.readOnlyCopy(this.fetchers), ListCopies.readOnlyCopy(this.decoders), (DefaultConstructorMarker) null);
        }

        /**
         * A null registry fails this check before any list is read.
         */
        public Builder(ComponentRegistry registry) {
            Intrinsics.checkNotNullParameter(registry, "registry");
            this.interceptors = ListCopies.mutableCopy(registry.getInterceptors());
            this.mappers = ListCopies.mutableCopy(registry.getMappers());
            this.fetchers = ListCopies.mutableCopy(registry.getFetchers());
            this.decoders = ListCopies.mutableCopy(registry.getDecoders());
        }
    }
}
