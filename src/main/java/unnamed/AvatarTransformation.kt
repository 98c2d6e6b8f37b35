/*
 * Circle-crops a bitmap for Coil by handing each request to one CircleCropTransformation.
 */
package unnamed

import android.graphics.Bitmap
import coil.bitmap.BitmapPool
import coil.size.Size
import coil.transform.CircleCropTransformation
import coil.transform.Transformation

/**
 * Crops avatars to a circle.
 */
class AvatarTransformation : Transformation {
    private val circleCrop = CircleCropTransformation()

    /**
     * The key is the same for every instance, so Coil's cache treats all of them as one
     * transformation.
     */
    override fun key(): String = AvatarTransformation::class.java.name

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap =
        circleCrop.transform(pool, input, size)
}
