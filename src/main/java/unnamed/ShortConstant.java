/*
 * Constant holding a short value, typed as the module's built-in short type.
 */
package unnamed;

public final class ShortConstant extends TypedConstant<Short> {
   public ShortConstant(short value) {
      super(Short.valueOf(value));
   }

   @Override
   public BaseType getType(ModuleInfo module) {
      NullChecks.checkParameterIsNotNull(module, "module");
      ConcreteType shortType = module.getBuiltIns().getShortType();
      NullChecks.checkExpressionValueIsNotNull(shortType, "module.builtIns.shortType");
      return shortType;
   }

   @Override
   public String toString() {
      // Renders source-like text: a value of 5 gives "5.toShort()".
      int value = ((Number)this.getValue()).shortValue();
      return value + ".toShort()";
   }
}
