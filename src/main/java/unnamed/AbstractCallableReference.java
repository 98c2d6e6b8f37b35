/*
 * Abstract base that hands receiver, owner, name, signature and arity straight to
 * PropertyReferenceBase.
 */
package unnamed;

public abstract class AbstractCallableReference extends PropertyReferenceBase implements ReflectedProperty {
   public AbstractCallableReference(Object receiver, Class owner, String name, String signature, int arity) {
      super(receiver, owner, name, signature, arity);
   }
}
