/*
 * Adapts the owner's two-argument handle call into a one-argument Function bound to a stored
 * element.
 */
package unnamed;

final class ActionInvoker implements Function {
   final ElementHandler owner;
   final Element value;

   ActionInvoker(ElementHandler owner, Element value) {
      this.owner = owner;
      this.value = value;
   }

   @Override
   public final Object invoke(Object argument) {
      // An argument that is not an Element fails here with ClassCastException.
      Element element = (Element)argument;
      this.owner.handle(this.value, element);
      return VoidResult.INSTANCE;
   }
}
