/*
 * Immutable node that pairs a non-null type with a parent node, which may be null, forming a chain
 * walked through getParent.
 */
package unnamed;

final class TypeChain {
   private final TypeChain parent;
   private final TypeKey2 type;

   public TypeChain(TypeKey2 type, TypeChain parent) {
      Intrinsics.f(type, "type");
      this.type = type;
      this.parent = parent;
   }

   public final TypeChain getParent() {
      return this.parent;
   }

   public final TypeKey2 getType() {
      return this.type;
   }
}
