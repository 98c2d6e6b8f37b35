package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoInfo extends MediaItem {

    /**
     * Directory ending in a slash; getFullImagePath appends localFilename directly to it.
     */
    private final String imagePath;
    public Uri uri;
    public String contentType;
    public long fileSize;
    public String albumId;
    public int imageWidth, imageHeight;

    private final String localFilename;

    private PhotoInfo(String imagePath, String localFilename, Uri uri, String contentType, long fileSize, String albumId, int imageWidth, int imageHeight) {
        this.imagePath = imagePath;
        this.localFilename = localFilename;
        this.uri = uri;
        this.contentType = contentType;
        this.fileSize = fileSize;
        this.albumId = albumId;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // Null or "0" album ids are stored as "default".
        if (albumId == null || albumId.equals("0")) {
            this.albumId = "default";
        }
    }

    private static void compressImage(Context context, String originalFilename, String rotatedFilename, ImageDimension newDims, ImageDimension oldDims) throws IOException {
        LogUtils.log("PhotoInfo","compressImage: original path: " + originalFilename);
        LogUtils.log("PhotoInfo","compressImage: compressed path: " + rotatedFilename);
        Matrix mat = oldDims.matrix;



        int targetW = newDims.width;
        int targetH = newDims.height;

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        // Halves the original dimensions before sizing, so the loop compares half-size values
        // against the target.
        int photoW = oldDims.width/2;
        int photoH = oldDims.height/2;

        // Double the sample size while the reduced image still reaches the target size
        bmOptions.inJustDecodeBounds = false;
        int scaleFactor = 1;
        // Worked case: an original of 4000x3000 gives 2000x1500. With a 1600x1200 target,
        // 1500>=1200 and 2000>=1600, so scaleFactor becomes 2. Then 750<1200 ends the loop, and
        // the decoder keeps every second pixel.
        while (photoH / scaleFactor >= targetH
                && photoW / scaleFactor >= targetW) {
            scaleFactor *= 2;
        }
        bmOptions.inSampleSize = scaleFactor;

        // Set the config that wastes less native memory but still allows the picture to load.
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bmaybeRotated = BitmapFactory.decodeFile(originalFilename, bmOptions);

        // Applies the matrix from the original dimensions to the decoded bitmap, producing a new
        // bitmap; false turns off filtering.
        bmaybeRotated = Bitmap.createBitmap(bmaybeRotated, 0, 0, bmaybeRotated.getWidth(), bmaybeRotated.getHeight(), mat, false);


        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        try {
            // Encodes as JPEG at quality 90 into memory, then writes the bytes to a private app
            // file (mode 0) named rotatedFilename, which must be a bare name without path
            // separators.
            bmaybeRotated.compress(Bitmap.CompressFormat.JPEG, 90, bitmapStream);
            try (FileOutputStream fo = context.openFileOutput(rotatedFilename, 0)) {
                fo.write(bitmapStream.toByteArray());
            }

        } finally {
            bitmapStream.close();
        }
        LogUtils.log("PhotoInfo", "compressImage: Done!");
    }

    public static PhotoInfo fromUri(Context context, Uri photoUri, String albumId) throws IOException {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri photoUrl = photoUri;
            // A null URI yields null rather than an exception.
            if (photoUrl == null) {
                return null;
            }
            Cursor cursor = contentResolver.query(photoUrl,
                    new String[]{MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE}, null, null, null);
            long fileSize = -1;
            String contentType = "image/jpeg";

            // With no cursor or no first row the content cannot be described, so the method closes
            // any cursor and returns null.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
            if (sizeIndex != -1) {
                String filesize = cursor.getString(sizeIndex);
                // The size is parsed from text; a non-numeric value throws and reaches the outer
                // catch, which returns null.
                fileSize = Long.parseLong(filesize);
            }
            try {
                int contentTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
                if (contentTypeIndex != -1)
                    contentType = cursor.getString(contentTypeIndex);
            } catch (Exception ex) {
                /* ignored, jpeg is the default */
            }
            // A null MIME value keeps the default too.
            if (contentType == null) contentType = "image/jpeg";
            LogUtils.log("PhotoInfo", "contentType: " + contentType);
            cursor.close();
            int imageOrientation = DateTimeUtils.FORMAT_NONE;

            InputStream photoDataStream;

            String filename, filenamepath;

            // The current time in millis names the files: image/png gives IMG_ORG_<millis>.png,
            // while image/gif gives IMG_<millis>.gif without the ORG_ marker.
            String tempFileName = "" + System.currentTimeMillis();
            // The MIME subtype becomes the extension, so "image/PNG" gives "png"; a MIME type
            // without a slash throws and the method returns null.
            String fileextension = contentType.split("/")[1].toLowerCase();
            LogUtils.log("PhotoInfo", "fileExtension: " + fileextension);
            String baseprefixcur = "IMG_";
            if (fileextension.equals("gif")) {
                filename = baseprefixcur + tempFileName + "." + fileextension;
            } else {
                filename = baseprefixcur + "ORG_" + tempFileName + "." + fileextension;
            }

            photoDataStream = contentResolver.openInputStream(photoUrl);
            try {
                if (photoDataStream != null) {

                    // Copies the content into app-private storage in 4,096-byte chunks;
                    // try-with-resources closes the output, and the finally block closes the input
                    // even when copying fails.
                    try (FileOutputStream fo = context.openFileOutput(filename, 0)) {
                        int len;
                        byte[] buf = new byte[4096];
                        while ((len = photoDataStream.read(buf)) != -1) {
                            fo.write(buf, 0, len);
                        }
                    }

                } else {
                    LogUtils.log("PhotoInfo", "InputStream returned null, abort...");
                    return null;
                }
            } finally {
                if (photoDataStream != null) {
                    photoDataStream.close();
                }
            }
            filenamepath = context.getFilesDir().getAbsolutePath() + "/";

            LogUtils.log("PhotoInfo", "ImageDimension.getImageDimension: " + filenamepath + filename);
            ImageDimension origDim = ImageDimension.getImageDimension(filenamepath + filename);
            // Builds the target size from the original's dimensions and 1600; it drives
            // compressImage's sample-size loop.
            ImageDimension newDim = new ImageDimension(origDim.height, origDim.width, 1600);
            // Stores the display dimensions, whereas the path constructor uses width and height.
            int imageWidth = origDim.displayWidth;
            int imageHeight = origDim.displayHeight;

            String renderNameWithoutPath;
            // Non-GIF images are re-encoded to IMG_<millis>.jpg, and that file becomes
            // localFilename; the ORG_ copy is left in place.
            if (!fileextension.equals("gif")) {
                renderNameWithoutPath = baseprefixcur + tempFileName + "." + "jpg";

                LogUtils.log("PhotoInfo", "compressImage: " + filenamepath + filename);

                compressImage(context, filenamepath + filename, renderNameWithoutPath, newDim, origDim);
            } else {
                renderNameWithoutPath = filename;
            }
            return new PhotoInfo(filenamepath, renderNameWithoutPath, photoUri, contentType, fileSize, albumId, imageWidth, imageHeight);
        } catch (Exception ex) {
            if (ex instanceof SecurityException) {
                throw ex;
            } else {
                FirebaseCrashlytics.getInstance().log("PhotoInfo.getNew unknown exception");
                FirebaseCrashlytics.getInstance().recordException(ex);
                return null;
            }
        }
    }

    public String getFullImagePath() {
        return StringUtil.newBuilder("file://")
                .append(this.imagePath)
                .append(this.localFilename)
                .toString();
    }

    public PhotoInfo(String fullImagePath, String albumId) {
        this.albumId = albumId;
        LogUtils.log("PhotoInfo", "PhotoInfo: fullImagePath: " + fullImagePath + " albumId: " + albumId);
        String[] pathparts = fullImagePath.split("/");
        for (int i = 0; i < pathparts.length; i++) {
            LogUtils.log("PhotoInfo", StringUtil.newBuilderWithIndex("PhotoInfo: part num: ", i, " = ").append(pathparts[i]).toString());
        }
        this.localFilename = pathparts[pathparts.length - 1];
        LogUtils.log("PhotoInfo", "PhotoInfo: localFilename: " + this.localFilename);
        String pathwithoutfilename = fullImagePath.replace("/" + localFilename, "/");

        String[] basepathsplit = pathwithoutfilename.split("file://");
        this.imagePath = basepathsplit[basepathsplit.length - 1];
        LogUtils.log("PhotoInfo", "PhotoInfo: imagePath: " + this.imagePath);

        // Takes the MIME type from the text after the first dot, so "IMG_1.jpg" gives "image/jpg";
        // a name without a dot throws ArrayIndexOutOfBoundsException.
        this.contentType = "image/" + this.localFilename.split("\\.")[1];
        LogUtils.log("PhotoInfo", StringUtil.newBuilder("PhotoInfo: contentType: ").append(contentType).toString());

        LogUtils.log("PhotoInfo", "PhotoInfo: FullImagePath " + this.getFullImagePath());
        File file = new File(StringUtil.joinPath(this.imagePath, this.localFilename));
        // File.length returns 0 for a missing file.
        this.fileSize = file.length();
        this.uri = Uri.fromFile(file);
        ImageDimension dims = ImageDimension.getImageDimension(StringUtil.joinPath(this.imagePath, this.localFilename));
        this.imageWidth = dims.width;
        this.imageHeight = dims.height;
        LogUtils.log("PhotoInfo", StringUtil.newBuilder("PhotoInfo: imageDimension: ").append(this.fileSize).toString());
        LogUtils.log("PhotoInfo", "PhotoInfo: imageDimensions: " + this.imageWidth + " x " + this.imageHeight);
    }

    public String getLocalFilename() {
        return localFilename;
    }
}
