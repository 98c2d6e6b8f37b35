/*
 * One-argument function that takes an IntRange and returns the covered part of the stored sequence
 * as a String, with both ends inclusive, so range 1..3 of "abcde" gives "bcd".
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

final class CharSequenceContainsFunction extends Lambda implements Function1 {
   final CharSequence sequence;

   @Override
   public Object invoke(Object value) {
      IntRange range = (IntRange) value;
      Intrinsics.checkNotNullParameter(range, "it");
      return StringsKt.substring(this.sequence, range);
   }

   CharSequenceContainsFunction(CharSequence sequence) {
      super(1);
      this.sequence = sequence;
   }
}
