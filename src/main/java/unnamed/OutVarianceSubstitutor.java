/*
 * Maps a key to a projection: a VariantKey yields its own projection, rebuilt with OUT_VARIANCE
 * over c() when d() holds; any other key yields null.
 */
package unnamed;

public final class OutVarianceSubstitutor extends ConstructorSubstitution {
   OutVarianceSubstitutor() {}

   @Override
   public TypeProjection substitute(TypeKey key) {
      Intrinsics.f(key, "key");
      VariantKey variantKey = (VariantKey) (!(key instanceof VariantKey) ? null : key);
      if (variantKey != null) {
         if (variantKey.getProjection().d()) {
            return new TypeProjectionImpl(Variance.OUT_VARIANCE, variantKey.getProjection().c());
         }
         return variantKey.getProjection();
      }
      return null;
   }
}
