/*
 * Describes a scope that looks up functions and variables by name and lists the names it holds.
 * The companion exposes a shared filter accepting every name, and EmptyMemberScope is a singleton
 * whose function and variable name sets are both empty.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public interface MemberScope extends ItemSource {
    Companion companion = Companion.instance;

    Collection<? extends FunctionDescriptor> getContributedFunctions(Name name, LookupLocation location);

    Collection<? extends VariableDescriptor> getContributedVariables(Name name, LookupLocation location);

    Set<Name> getFunctionNames();

    Set<Name> getVariableNames();

    final class Companion {
        /**
         * Points at AlwaysTrueFilter.instance rather than a new filter, so every caller receives
         * that one object.
         */
        private static final Function<Name, Boolean> alwaysTrue = AlwaysTrueFilter.instance;
        static final Companion instance = new Companion();

        private Companion() {
        }

        public final Function<Name, Boolean> getAlwaysTrue() {
            return alwaysTrue;
        }
    }

    final class EmptyMemberScope extends MemberScopeImpl {
        public static final EmptyMemberScope instance = new EmptyMemberScope();

        private EmptyMemberScope() {
        }

        @Override
        public Set<Name> getFunctionNames() {
            return EmptySet.instance;
        }

        @Override
        public Set<Name> getVariableNames() {
            return EmptySet.instance;
        }
    }
}
