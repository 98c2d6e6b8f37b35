package unnamed;

// Scope adapter whose underlying scope comes from a lazily computed value.
public final class ScopeProvider extends ScopeAdapter {
    private final LazyValue<MemberScope> scope;

    public ScopeProvider(LazyValue<? extends MemberScope> scope) {
        NullChecks.checkNotNullParameter(scope, "scope");
        // The cast is unchecked. It is sound because the value is only read, never stored back.
        this.scope = (LazyValue<MemberScope>) scope;
    }

    @Override
    protected MemberScope resolve() {
        // Invokes the lazy value on every resolve call.
        return this.scope.invoke();
    }
}
