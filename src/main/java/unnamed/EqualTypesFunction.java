/*
 * Two-argument function reference bound to a TypeChecker. Invoking l casts both arguments to
 * TypeKey and returns the checker's equalTypes result, while d and i return fixed name and
 * signature strings for the reference.
 */
package unnamed;

final class EqualTypesFunction extends FunctionReference implements Function2 {

    @Override
    public final String d() {
        return "equalTypes";
    }

    @Override
    public final KDeclarationContainer g() {
        return Reflection.b(TypeChecker.class);
    }

    @Override
    public final String i() {
        return "equalTypes(Lorg/jetbrains/kotlin/types/KotlinType;Lorg/jetbrains/kotlin/types/KotlinType;)Z";
    }

    @Override
    public Object l(Object first, Object second) {
        TypeKey firstType = (TypeKey) first;
        TypeKey secondType = (TypeKey) second;
        Intrinsics.f(firstType, "p1");
        Intrinsics.f(secondType, "p2");

        return ((TypeChecker) this.p).equalTypes(firstType, secondType);
    }

    EqualTypesFunction(TypeChecker typeChecker) {
        // The 2 matches the two arguments that l accepts.
        super(2, typeChecker);
    }
}
