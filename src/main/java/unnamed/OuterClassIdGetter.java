/*
 * Kotlin function-reference object for ClassId.getOuterClassId. ClassIdListBuilder uses it as the
 * step function of generateSequence, so the sequence walks outward through enclosing class ids and
 * stops when one returns null. The name, owner and signature overrides describe the referenced
 * member to reflection.
 */
package unnamed;

final class OuterClassIdGetter extends FunctionReference implements Function1 {
   public static final OuterClassIdGetter INSTANCE = new OuterClassIdGetter();

   OuterClassIdGetter() {
      super(1);
   }

   @Override
   public final String getName() {
      return "getOuterClassId";
   }

   @Override
   public final KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(ClassId.class);
   }

   @Override
   public final String getSignature() {
      return "getOuterClassId()Lorg/jetbrains/kotlin/name/ClassId;";
   }

   @Override
   public Object invoke(Object o) {
      ClassId classId = (ClassId) o;
      MessageBuilder.checkParameterIsNotNull(classId, "p1");
      return classId.getOuterClassId();
   }
}
