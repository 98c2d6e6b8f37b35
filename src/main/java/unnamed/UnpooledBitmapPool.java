/*
 * BitmapProvider that keeps no pool. get always allocates through createBitmap, put recycles the
 * given bitmap at once, and trimMemory does nothing because nothing is held.
 */
package unnamed;

import android.graphics.Bitmap;

public final class UnpooledBitmapPool implements BitmapProvider {

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        Intrinsics.e(config, "config");
        return this.createBitmap(width, height, config);
    }

    @Override
    public void put(Bitmap bitmap) {
        Intrinsics.e(bitmap, "bitmap");
        // After recycle the bitmap's pixel memory is released, so the caller must not draw or read
        // it again.
        bitmap.recycle();
    }

    @Override
    public void trimMemory(int level) {
    }

    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Intrinsics.e(config, "config");
        // When androidx.core.app.e.u returns true for the config, the method throws instead of
        // allocating.
        boolean notHardware = !androidx.core.app.e.u(config);

        if (notHardware) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Intrinsics.d(bitmap,
                    "Bitmap.createBitmap(width, height, config)");
            return bitmap;
        } else {
            String message = "Cannot create a mutable hardware bitmap.";
            throw new IllegalArgumentException(message.toString());
        }
    }

}
