/*
 * Zero-argument lambda: c() calls c() on TypeOwner.getTypeSource(owner), casts the result to
 * TypeKey and maps it through the TypeMapper.
 */
package unnamed;

final class TypeKeySupplier extends Lambda implements Function0 {

    final TypeOwner owner;
    final TypeMapper checker;

    @Override
    public Object c() {
        return checker.map(((TypeKey) TypeOwner.getTypeSource(owner).c()));
    }

    TypeKeySupplier(TypeOwner owner, TypeMapper checker) {
        super(0);
        this.owner = owner;
        this.checker = checker;
    }
}
