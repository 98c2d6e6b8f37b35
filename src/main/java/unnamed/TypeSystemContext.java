/*
 * Adds queries over opaque type markers on top of TypeSystemBaseContext: converting between
 * simple, flexible, captured and dynamic forms, reading type constructors and arguments, changing
 * or testing nullability, and recognizing error, stub and star-projected types. The interface
 * holds no state, and an implementation supplies every answer.
 */
package unnamed;

public interface TypeSystemContext extends TypeSystemBaseContext {
   SimpleTypeMarker upperBound(FlexibleTypeMarker type);

   boolean isMarkedNullable(SimpleTypeMarker type);

   SimpleTypeMarker toSimpleType(KotlinTypeMarker type);

   boolean areEqualTypeConstructors(TypeConstructorMarker first, TypeConstructorMarker second);

   int getArgumentCount(KotlinTypeMarker type);

   TypeConstructorMarker getTypeConstructor(SimpleTypeMarker type);

   /**
    * lowerSimpleBound and upperSimpleBound accept any KotlinTypeMarker, whereas lowerBound and
    * upperBound require a FlexibleTypeMarker.
    */
   SimpleTypeMarker lowerSimpleBound(KotlinTypeMarker type);

   boolean isStubType(SimpleTypeMarker type);

   SimpleTypeMarker withNullability(SimpleTypeMarker type, boolean nullable);

   SimpleTypeMarker lowerBound(FlexibleTypeMarker type);

   boolean isClassDescriptor(TypeConstructorMarker constructor);

   TypeArgumentMarker getArgument(KotlinTypeMarker type, int index);

   SimpleTypeMarker upperSimpleBound(KotlinTypeMarker type);

   TypeConstructorMarker typeConstructorOf(KotlinTypeMarker type);

   ProjectionKind getProjectionKind(TypeArgumentMarker argument);

   boolean isError(KotlinTypeMarker type);

   boolean isStarProjection(TypeArgumentMarker argument);

   FlexibleTypeMarker toFlexibleType(KotlinTypeMarker type);

   CapturedTypeMarker toCapturedType(SimpleTypeMarker type);

   KotlinTypeMarker getArgumentType(TypeArgumentMarker argument);

   DynamicTypeMarker toDynamicType(FlexibleTypeMarker type);
}
