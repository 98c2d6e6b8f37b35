/*
 * Builds an image client whose disk cache lives in an image_cache folder under the app's cache
 * directory. The cache limit is 2% of the total size of the volume holding that folder, kept
 * between 10 MiB and 250 MiB.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

final class ImageLoaderFactory extends FunctionBase implements Supplier {
    final ImageModule.ContextSource contextSource;

    ImageLoaderFactory(ImageModule.ContextSource contextSource) {
        super(0);
        this.contextSource = contextSource;
    }

    @Override // unnamed.Supplier
    public Object buildImageLoader() {
        ImageClient.Builder builder = new ImageClient.Builder();
        Context applicationContext = this.contextSource.getContext(this.contextSource);
        NullChecks.checkNotNull(applicationContext, "context");
        NullChecks.checkNotNull(applicationContext, "context");
        File cacheDirectory = new File(applicationContext.getCacheDir(), "image_cache");
        // Creates the folder and any missing parents before StatFs reads its volume.
        cacheDirectory.mkdirs();
        NullChecks.checkNotNull(cacheDirectory, "cacheDirectory");
        long maxSize = 10485760L; // Default 10 MB
        // If StatFs or any read inside this block throws, maxSize keeps its 10 MiB default and the
        // client is still built.
        try {
            StatFs stats = new StatFs(cacheDirectory.getAbsolutePath());

            double calculatedCacheSize;
            // Newer platforms read block count and size as long values, and older ones fall back
            // to the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                calculatedCacheSize = ((double) stats.getBlockCountLong()) * 0.02d;
            } else {
                calculatedCacheSize = ((double) stats.getBlockCount()) * 0.02d;
            }

            double blockSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = (double) stats.getBlockSizeLong();
            } else {
                blockSize = (double) stats.getBlockSize();
            }
            // Example: 8,388,608 blocks of 4096 bytes (32 GiB) give 167,772.16 × 4096 ≈ 687
            // million bytes, which the cap below cuts to 262,144,000. A 256 MiB volume gives about
            // 5.4 million bytes, which is raised to 10,485,760.
            long returnResult = (long) (calculatedCacheSize * blockSize);

            if (returnResult < 10485760L) {
                maxSize = 10485760L;
            } else {
                maxSize = returnResult > 262144000 ? 262144000L : returnResult;
            }
        } catch (Exception e) {
            // Ignore
        }

        builder.cache(new DiskCache(cacheDirectory, maxSize));
        ImageClient imageLoader = builder.build();
        NullChecks.checkExpressionNotNull(imageLoader, "Builder()\n                .cache(CoilUtils.createDefaultCache(applicationContext))\n                .build()");
        return imageLoader;
    }
}
