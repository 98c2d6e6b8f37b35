/*
 * Models the state of a paged load as one of three subclasses, each carrying whether the end of
 * pagination was reached. Loading and Error always pass false for that flag, while NotLoading can
 * hold either value and offers cached complete and incomplete instances. Equality and hashing
 * compare the subclass and the flag, plus the throwable for Error, so states compare by value
 * rather than by identity.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class LoadState {
    private final boolean endOfPaginationReached;

    /**
     * The marker argument is ignored; every subclass passes null for it.
     */
    public LoadState(boolean endOfPaginationReached, DefaultConstructorMarker marker) {
        this.endOfPaginationReached = endOfPaginationReached;
    }

    public final boolean getEndOfPaginationReached() {
        return this.endOfPaginationReached;
    }

    public static final class Loading extends LoadState {
        /**
         * Shared instance; since the flag is always false, any two Loading values compare equal.
         */
        public static final Loading instance = new Loading();

        private Loading() {
            super(false, null);
        }

        @Override
        public boolean equals(Object other) {
            return (other instanceof Loading) && getEndOfPaginationReached() == ((Loading) other).getEndOfPaginationReached();
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(getEndOfPaginationReached());
        }

        @Override
        public String toString() {
            return MessageBuilder.concat("Loading(endOfPaginationReached=").append(getEndOfPaginationReached()).append(')').toString();
        }
    }

    public static final class NotLoading extends LoadState {
        public static final Companion companion = new Companion(null);
        /**
         * Cached instances for the two flag values; the public constructor can still create new
         * ones, and those equal these through equals.
         */
        private static final NotLoading complete = new NotLoading(true);
        private static final NotLoading incomplete = new NotLoading(false);

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
            }
        }

        public NotLoading(boolean endOfPaginationReached) {
            super(endOfPaginationReached, null);
        }

        public static final NotLoading getComplete() {
            return complete;
        }

        public static final NotLoading getIncomplete() {
            return incomplete;
        }

        @Override
        public boolean equals(Object other) {
            return (other instanceof NotLoading) && getEndOfPaginationReached() == ((NotLoading) other).getEndOfPaginationReached();
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(getEndOfPaginationReached());
        }

        @Override
        public String toString() {
            return MessageBuilder.concat("NotLoading(endOfPaginationReached=").append(getEndOfPaginationReached()).append(')').toString();
        }
    }

    public static final class Error extends LoadState {
        private final Throwable error;

        /**
         * A null throwable makes the check throw before the field is set, so error is never null
         * and hashCode can call it directly.
         */
        public Error(Throwable error) {
            super(false, null);
            Intrinsics.checkNotNullParameter(error, "error");
            this.error = error;
        }

        @Override
        public boolean equals(Object other) {
            return (other instanceof Error) && getEndOfPaginationReached() == ((Error) other).getEndOfPaginationReached() && Intrinsics.areEqual(this.error, ((Error) other).error);
        }

        @Override
        public int hashCode() {
            return this.error.hashCode() + Boolean.hashCode(getEndOfPaginationReached());
        }

        @Override
        public String toString() {
            return MessageBuilder.concat("Error(endOfPaginationReached=").append(getEndOfPaginationReached()).append(", error=").append(this.error).append(')').toString();
        }
    }
}
