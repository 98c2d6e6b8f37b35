/*
 * Name filter that rejects a null name and otherwise answers true; callers share the single
 * instance instead of creating new ones.
 */
package unnamed;

// Filter that accepts every name.
final class AlwaysTrueFilter extends Lambda implements Function<Name, Boolean> {
    public static final AlwaysTrueFilter instance = new AlwaysTrueFilter();

    AlwaysTrueFilter() {
        super(1);
    }

    @Override
    public Boolean invoke(Name name) {
        NullChecks.checkParameterIsNotNull(name, "it");
        return Boolean.TRUE;
    }
}
