/*
 * Zero-argument function that, when invoked, asks the finder reached through the outer context for
 * the members matching the descriptor under the owner descriptor, and returns them copied into a
 * list.
 */
package unnamed;

final class LazyValueProvider extends Lambda implements Function0 {
    final MemberName descriptor;
    final ScopeContext outerContext;

    LazyValueProvider(MemberName descriptor, ScopeContext label, LazyBasicValue symbol) {
        super(0);
        this.descriptor = descriptor;
        this.outerContext = label;
    }

    @Override
    public Object invoke() {
        return ListCopies.toList(this.outerContext.this$1.this$0.getResolutionContext().getComponents().getFinder().findMembers(this.outerContext.this$1.this$0.getOwnerDescriptor(), this.descriptor));
    }
}
