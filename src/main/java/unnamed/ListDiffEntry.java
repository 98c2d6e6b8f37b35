/*
 * Immutable pairing of a computed DiffUtil result with a preserveScroll flag.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class ListDiffEntry {
   private final DiffUtil.DiffResult diff;
   private final boolean preserveScroll;

   public ListDiffEntry(DiffUtil.DiffResult diff, boolean preserveScroll) {
      // A null diff is rejected at construction, so getDiff never returns null; the flag is a
      // primitive and needs no check.
      Intrinsics.checkNotNullParameter(diff, "diff");
      this.diff = diff;
      this.preserveScroll = preserveScroll;
   }

   public final DiffUtil.DiffResult getDiff() {
      return this.diff;
   }

   public final boolean getPreserveScroll() {
      return this.preserveScroll;
   }
}
