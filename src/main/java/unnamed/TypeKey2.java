/*
 * Abstract base for type values. Subclasses supply the underlying type, constructor, arguments,
 * nullability, substitution and scope, while equality and hashing are fixed here. Two instances
 * are equal when their nullability matches and their underlying types are equal under
 * DefaultTypeSystemContext. The hash mixes constructor, arguments and nullability, and it is
 * cached after the first computation.
 */
package unnamed;

import java.util.List;

public abstract class TypeKey2 implements Annotated, KotlinTypeMarker {
    // Cached hash code; 0 until first computed.
    private int hashCache;

    public abstract AbstractSimpleType getUnderlyingType();

    public abstract TypeKey getTypeConstructor();

    public abstract List<TypeProjection> getArgumentTypes();

    public abstract boolean isMarkedNullable();

    public abstract TypeKey2 withSubstitution(TypeSubstitution substitution);

    public abstract MemberScope getOwnerModule();

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else if (!(other instanceof TypeKey2)) {
            result = false;
        } else if (this.isMarkedNullable() == ((TypeKey2) other).isMarkedNullable()) {
            AbstractSimpleType first = this.getUnderlyingType();
            AbstractSimpleType second = ((TypeKey2) other).getUnderlyingType();
            NullChecks.checkNotNullParameter(first, "a");
            NullChecks.checkNotNullParameter(second, "b");
            if (TypeEqualityChecker.areEqualTypes(DefaultTypeSystemContext.INSTANCE, first, second)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int hash = this.hashCache;
        if (hash != 0) {
            return hash;
        } else {
            int result;
            // Error types fall back to the identity-based Object hash.
            if (LogUtils.isErrorType(this)) {
                result = super.hashCode();
            } else {
                hash = this.getTypeConstructor().hashCode() * 31;
                int argumentsHash = this.getArgumentTypes().hashCode();
                // For example, a constructor hash of 2 and an argument hash of 5 with nullable
                // true give (62 + 5) * 31 + 1 = 2078.
                result = (hash + argumentsHash) * 31 + (this.isMarkedNullable() ? 1 : 0);
            }

            // A computed hash of 0 looks the same as "not yet computed", so such a value is
            // recomputed on every call.
            this.hashCache = result;
            return result;
        }
    }

    private TypeKey2() {
    }

    public TypeKey2(ConstructorMarker marker) {
        this();
    }
}
