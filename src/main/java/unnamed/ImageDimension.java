package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * The size of an image: width and height as stored in the file, the display size after the
 * EXIF orientation, and the matrix that turns the stored pixels upright.
 */
public class ImageDimension {
    public int width;
    public int height;
    public int displayWidth;
    public int displayHeight;
    public Matrix matrix = new Matrix();

    private ImageDimension() {
    }

    /**
     * The size scaled down, keeping its ratio, so that neither side exceeds maxSize; a smaller
     * size is kept.
     */
    public ImageDimension(int height, int width, int maxSize) {
        int larger = Math.max(width, height);
        if (larger > maxSize) {
            width = (int) ((long) width * maxSize / larger);
            height = (int) ((long) height * maxSize / larger);
        }
        this.width = width;
        this.height = height;
        this.displayWidth = width;
        this.displayHeight = height;
    }

    /**
     * Reads the bounds and the EXIF orientation of the image file at path; a file whose EXIF can't
     * be read counts as upright.
     */
    public static ImageDimension getImageDimension(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        ImageDimension dims = new ImageDimension();
        dims.width = options.outWidth;
        dims.height = options.outHeight;
        dims.displayWidth = options.outWidth;
        dims.displayHeight = options.outHeight;

        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                dims.matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                dims.matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                dims.matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                dims.matrix.setRotate(90);
                dims.matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                dims.matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                dims.matrix.setRotate(-90);
                dims.matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                dims.matrix.setRotate(-90);
                break;
            default:
                break;
        }
        if (orientation >= ExifInterface.ORIENTATION_TRANSPOSE) {
            // Orientations 5 to 8 turn the image a quarter, so its sides swap on screen.
            dims.displayWidth = options.outHeight;
            dims.displayHeight = options.outWidth;
        }
        return dims;
    }
}
