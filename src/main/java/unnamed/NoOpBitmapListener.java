/*
 * Singleton bitmap listener that ignores updates and recycling and never asks for a bitmap to be
 * recycled.
 */
package unnamed;

import android.graphics.Bitmap;

public final class NoOpBitmapListener implements BitmapListener {
   public static final NoOpBitmapListener instance = new NoOpBitmapListener();

   private NoOpBitmapListener() {
   }

   @Override
   public void onBitmapUpdated(Bitmap bitmap, boolean flag) {
      // Each callback still rejects a null bitmap, even though it does nothing else.
      NullChecks.checkNotNullParameter(bitmap, "bitmap");
   }

   @Override
   public void onBitmapRecycled(Bitmap bitmap) {
      NullChecks.checkNotNullParameter(bitmap, "bitmap");
   }

   @Override
   public boolean shouldRecycle(Bitmap bitmap) {
      NullChecks.checkNotNullParameter(bitmap, "bitmap");
      return false;
   }
}
