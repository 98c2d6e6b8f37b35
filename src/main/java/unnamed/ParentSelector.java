/*
 * Function that maps a TypeProto to its type-argument count. ClassIdListBuilder maps it over the
 * chain of outer types.
 */
package unnamed;

final class ParentSelector extends Lambda implements Function1 {
   public static final ParentSelector INSTANCE = new ParentSelector();

   ParentSelector() {
      super(1);
   }

   @Override
   public Object invoke(Object o) {
      TypeProto type = (TypeProto) o;
      MessageBuilder.checkParameterIsNotNull(type, "it");
      return type.getArgumentCount();
   }
}
