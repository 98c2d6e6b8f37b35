/*
 * Abstract type-checking context: subclasses supply the type queries, such as constructor
 * equality, arguments, flexible bounds, bottom and literal checks, and type preparation and
 * refinement. This class owns a reusable deque and set of simple types plus a depth counter. Call
 * initialize before using the queue and set or calling clear; clear empties both and marks the
 * context uninitialized. For each type, the SupertypesPolicy returned by supertypesPolicy decides
 * how that type is reduced to a simple type.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Set;

public abstract class AbstractTypeCheckerContext implements TypeSystemContext {
    /**
     * Nesting depth, read and written only through the static accessors; nothing in this class
     * changes it on its own.
     */
    private int depth;
    /**
     * True between initialize and clear.
     */
    private boolean initialized;
    private ArrayDeque<SimpleTypeMarker> supertypesQueue;
    private Set<SimpleTypeMarker> supertypesSet;

    public abstract boolean areEqualTypeConstructors(TypeConstructorMarker first, TypeConstructorMarker second);

    public abstract List<SimpleTypeMarker> fastCorrespondingSupertypes(SimpleTypeMarker type, TypeConstructorMarker constructor);

    public abstract TypeArgumentMarker get(TypeArgumentListMarker arguments, int index);

    public abstract TypeArgumentMarker getArgument(SimpleTypeMarker type, int index);

    public abstract boolean isTypeAllowed(TypeMarker type);

    public abstract boolean isSimpleTypeAccepted(SimpleTypeMarker type);

    public abstract boolean hasNotNullMark(TypeMarker type);

    public abstract boolean isFlexibleLike(TypeMarker type);

    public abstract boolean errorTypesMatchAll();

    public abstract boolean isLiteralType(SimpleTypeMarker type);

    public abstract boolean isBottomType(TypeMarker type);

    public abstract boolean stubTypesMatchAll();

    public abstract TypeMarker prepareType(TypeMarker type);

    public abstract TypeMarker refineType(TypeMarker type);

    public abstract SupertypesPolicy supertypesPolicy(SimpleTypeMarker type);

    @Override
    public abstract SimpleTypeMarker lowerBoundIfFlexible(TypeMarker type);

    @Override
    public abstract SimpleTypeMarker upperBoundIfFlexible(TypeMarker type);

    @Override
    public abstract TypeConstructorMarker typeConstructor(TypeMarker type);

    /**
     * The static accessors take the instance explicitly, so outside code can update depth, for
     * example setDepth(ctx, getDepth(ctx) + 1).
     */
    public static final int getDepth(AbstractTypeCheckerContext $this) {
        return $this.depth;
    }

    public static final void setDepth(AbstractTypeCheckerContext $this, int i) {
        $this.depth = i;
    }

    /**
     * Precondition: initialize must have run, otherwise the queue and set are still null and the
     * helper throws. The collections are emptied rather than dropped, so a later initialize reuses
     * them.
     */
    public final void clear() {
        ArrayDeque<SimpleTypeMarker> arrayDeque = this.supertypesQueue;
        if (arrayDeque == null) {
            Intrinsics.throwNpe();
        }
        arrayDeque.clear();
        Set<SimpleTypeMarker> set = this.supertypesSet;
        if (set == null) {
            Intrinsics.throwNpe();
        }
        set.clear();
        this.initialized = false;
    }

    /**
     * Creates the collections only on first use; after clear, calling this again keeps the same
     * empty instances. The deque starts with capacity 4 and the set comes from SmallSet's factory.
     */
    public final void initialize() {
        this.initialized = true;
        if (this.supertypesQueue == null) {
            this.supertypesQueue = new ArrayDeque<>(4);
        }
        if (this.supertypesSet == null) {
            this.supertypesSet = SmallSet.Companion.create();
        }
    }

    /**
     * Returns null until initialize has run once.
     */
    public final ArrayDeque<SimpleTypeMarker> getSupertypesQueue() {
        return this.supertypesQueue;
    }

    public final Set<SimpleTypeMarker> getSupertypesSet() {
        return this.supertypesSet;
    }

    /**
     * Strategy for turning a type into a simple type; the constructor argument is unused and every
     * subclass passes null.
     */
    public static abstract class SupertypesPolicy {

        public SupertypesPolicy(DefaultConstructorMarker marker) {
        }

        public abstract SimpleTypeMarker transformType(AbstractTypeCheckerContext $this$transformType, TypeMarker type);

        /**
         * Open base for policies whose transformType is supplied by a subclass.
         */
        public static abstract class CustomSupertypes extends SupertypesPolicy {
            public CustomSupertypes() {
                super(null);
            }
        }

        /**
         * Stateless singleton that delegates to the context's lowerBoundIfFlexible.
         */
        public static final class LowerIfFlexible extends SupertypesPolicy {
            public static final LowerIfFlexible INSTANCE = new LowerIfFlexible();

            private LowerIfFlexible() {
                super(null);
            }

            @Override
            public SimpleTypeMarker transformType(AbstractTypeCheckerContext $this$transformType, TypeMarker type) {
                Intrinsics.checkNotNullParameter($this$transformType, "context");
                Intrinsics.checkNotNullParameter(type, "type");
                return $this$transformType.lowerBoundIfFlexible(type);
            }
        }

        /**
         * Stateless singleton that delegates to the context's upperBoundIfFlexible.
         */
        public static final class UpperIfFlexible extends SupertypesPolicy {
            public static final UpperIfFlexible INSTANCE = new UpperIfFlexible();

            private UpperIfFlexible() {
                super(null);
            }

            @Override
            public SimpleTypeMarker transformType(AbstractTypeCheckerContext $this$transformType, TypeMarker type) {
                Intrinsics.checkNotNullParameter($this$transformType, "context");
                Intrinsics.checkNotNullParameter(type, "type");
                return $this$transformType.upperBoundIfFlexible(type);
            }
        }

        /**
         * Singleton whose transformType always throws UnsupportedOperationException, so it must
         * only be returned for types that are never transformed.
         */
        public static final class None extends SupertypesPolicy {
            public static final None INSTANCE = new None();

            private None() {
                super(null);
            }

            @Override
            public SimpleTypeMarker transformType(AbstractTypeCheckerContext $this$transformType, TypeMarker type) {
                Intrinsics.checkNotNullParameter($this$transformType, "context");
                Intrinsics.checkNotNullParameter(type, "type");
                throw new UnsupportedOperationException("Should not be called");
            }
        }
    }
}
