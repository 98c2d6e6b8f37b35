/*
 * Abstract simple type that is its own underlying type; subclasses return copies with changed
 * annotations, attributes or nullability.
 */
package unnamed;

public abstract class AbstractSimpleType extends BaseType {
   private AbstractSimpleType() {
      super(null);
   }

   public AbstractSimpleType(ConstructorMarker marker) {
      super(null);
   }

   /**
    * Final, so every subclass unwraps to itself.
    */
   @Override
   public final AbstractSimpleType getUnderlyingType() {
      return this;
   }

   public abstract AbstractSimpleType withAnnotations(TypeAnnotations annotations);

   public abstract AbstractSimpleType withAttributes(TypeAttributeSet attributes);

   public abstract AbstractSimpleType withNullability(boolean nullable);
}
