/*
 * One-argument Lambda that casts its argument to TypeKey and resolves it against the owner's outer
 * value, passing false to TypeResolver.resolve.
 */
package unnamed;

final class ItemLookupFunction extends Lambda implements Function {
    final ResolveContext owner;

    @Override
    public Object invoke(Object arg) {
        TypeKey it = (TypeKey) arg;
        Intrinsics.f(it, "it");
        return TypeResolver.resolve(this.owner.outer, it, false);
    }

    ItemLookupFunction(ResolveContext owner) {
        // The 1 passed to Lambda is the function's arity, matching the single argument that invoke
        // takes.
        super(1);
        this.owner = owner;
    }
}
