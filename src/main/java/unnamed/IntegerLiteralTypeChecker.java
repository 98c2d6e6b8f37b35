/*
 * Wraps a type-checker context as a three-argument function that tells whether a type is among the
 * possible types of an integer literal type. invoke unpacks two types and a Boolean flag and calls
 * possibleIntegerTypesContain. That method requires the literal's constructor to be an
 * IntegerLiteralTypeConstructor and then scans its possible types. A candidate matches when its
 * constructor equals the constructor of type, or, with the flag set, when type is a subtype of the
 * candidate.
 */
package unnamed;

import java.util.Collection;

final class IntegerLiteralTypeChecker extends LambdaBase implements TriFunction {
    final AbstractTypeCheckerContext typeSystemContext;

    public final boolean possibleIntegerTypesContain(SimpleTypeMarker integerLiteralType, SimpleTypeMarker type, boolean strictEquals) {
        NullChecks.checkNotNullParameter(integerLiteralType, "integerLiteralType");
        NullChecks.checkNotNullParameter(type, "type");
        // The context must be a ClassicTypeSystemContext; any other implementation fails this cast
        // with ClassCastException.
        ClassicTypeSystemContext classicContext = (ClassicTypeSystemContext) this.typeSystemContext;
        classicContext.getClass();
        NullChecks.checkNotNullParameter(integerLiteralType, "$this$possibleIntegerTypes");
        NullChecks.checkNotNullParameter(integerLiteralType, "$this$possibleIntegerTypes");
        TypeConstructorMarker constructor = classicContext.typeConstructor(integerLiteralType);
        // A type that is not an integer literal type throws IllegalArgumentException rather than
        // returning false.
        if (!(constructor instanceof IntegerLiteralTypeConstructor)) {
            String message = MessageBuilder.finish(integerLiteralType, MessageBuilder.begin("ClassicTypeSystemContext couldn't handle: ", integerLiteralType, ", "));
            throw new IllegalArgumentException(message.toString());
        } else {
            Collection possibleTypes = (Collection) ((IntegerLiteralTypeConstructor) constructor).getPossibleTypes();
            if (possibleTypes.isEmpty()) {
                return false;
            } else {
                for (Object element : possibleTypes) {
                    KotlinTypeMarker candidate = (KotlinTypeMarker) element;
                    // Example: with possible types Int and Long and type Long, the constructor
                    // check matches Long and returns true. With strictEquals false, only
                    // constructor equality is tried.
                    if (NullChecks.areEqual(this.typeSystemContext.typeConstructor(candidate), classicContext.typeConstructor(type)) || strictEquals && TypeChecker.isSubtypeOf(this.typeSystemContext, type, candidate)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // Unboxing the third argument throws NullPointerException if it is null.
        return possibleIntegerTypesContain((SimpleTypeMarker) p1, (SimpleTypeMarker) p2, (Boolean) p3);
    }

    IntegerLiteralTypeChecker(AbstractTypeCheckerContext typeSystemContext) {
        // Passes 3 to LambdaBase, matching the three arguments invoke takes.
        super(3);
        this.typeSystemContext = typeSystemContext;
    }
}
