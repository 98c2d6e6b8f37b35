package unnamed;

/**
 * Pairs a diff with a preserveScroll flag. The diff must not be null and is checked at
 * construction.
 */
public final class ListDiffEntry {
   private final androidx.recyclerview.widget.l.e diff;
   private final boolean preserveScroll;

   public ListDiffEntry(androidx.recyclerview.widget.l.e diff, boolean preserveScroll) {
      NullChecks.checkNotNullParameter(diff, "diff");
      this.diff = diff;
      this.preserveScroll = preserveScroll;
   }

   public final androidx.recyclerview.widget.l.e getDiff() {
      return this.diff;
   }

   public final boolean getPreserveScroll() {
      return this.preserveScroll;
   }
}
