/*
 * Maps Drawable data to a DrawableResult tagged as coming from memory. handles returns true for
 * any Drawable, key returns no cache key, and map either passes the drawable through or re-renders
 * it as a bitmap with the decoder.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import coil.size.Size;

public final class DrawableMapper implements FetchHandler {
   private final DrawableDecoder decoder;

   public DrawableMapper(DrawableDecoder drawableDecoder) {
      Intrinsics.e(drawableDecoder, "drawableDecoder");
      this.decoder = drawableDecoder;
   }

   @Override
   public boolean handles(Object data) {
      androidx.core.app.e.s(this, (Drawable) data);
      return true;
   }

   @Override
   public String key(Object data) {
      Intrinsics.e((Drawable) data, "data");
      return null;
   }

   /**
    * When coil.util.b.d returns true for the drawable, it is converted to a Bitmap using the
    * options' config, scale and inexact-size flag at the requested size, then wrapped in a
    * BitmapDrawable with the options context's resources; the result records whether this
    * happened.
    */
   @Override
   public Object map(ImageContext context, Object data, Size size, ImageOptions options, Continuation $completion) {
      Drawable drawable = (Drawable) data;
      boolean converted = coil.util.b.d(drawable);
      if (converted) {
         Bitmap bitmap = this.decoder.convert(drawable, options.getConfig(), size, options.getScale(), options.getAllowInexactSize());
         Resources resources = options.getContext().getResources();
         Intrinsics.d(resources, "context.resources");
         drawable = new BitmapDrawable(resources, bitmap);
      }
      DataSource source = DataSource.MEMORY;
      return new DrawableResult(drawable, converted, source);
   }
}
