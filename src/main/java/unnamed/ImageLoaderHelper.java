/*
 * Loads avatar images from a URL into an ImageView with Coil. The two public entry points differ
 * only in the drawable used while loading, for null data and on failure. Both build their request
 * in loadImage. Each request is enqueued, so the call returns before the image is shown.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.pelmebex.blogit.R;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import kotlin.jvm.internal.Intrinsics;

public final class ImageLoaderHelper {
    public static final void loadAccountAvatar(ImageView mAccount, String imageUrl) {
        Intrinsics.checkNotNullParameter(mAccount, "mAccount");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        loadImage(mAccount, imageUrl, R.drawable.ic_account_circle_white);
    }

    public static final void loadAvatar(ImageView mAvatar, String imageUrl) {
        Intrinsics.checkNotNullParameter(mAvatar, "mAvatar");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        loadImage(mAvatar, imageUrl, R.drawable.ic_account_circle_orange);
    }

    private static final void loadImage(ImageView view, String imageUrl, int icon) {
        Context context = view.getContext();
        // Only checks that the view's context is non-null; the long string is just the message
        // used if that check fails.
        Intrinsics.checkNotNullExpressionValue(context, "fun ImageView.load(\n    uri: String?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable = loadAny(uri, imageLoader, builder)");
        // Uses Coil's shared loader for this context rather than building a new loader per call.
        ImageLoader imageLoader = Coil.imageLoader(context);
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        ImageRequest.Builder request = new ImageRequest.Builder(context2);
        request.data(imageUrl);
        request.target(view);
        request.crossfade(true);
        // One icon covers three cases: placeholder while loading, fallback when the data is null,
        // and error when the load fails.
        request.placeholder(icon);
        request.fallback(icon);
        request.error(icon);
        // Each loaded image passes through AvatarTransformation before display.
        request.transformations(new AvatarTransformation());
        imageLoader.enqueue(request.build());
    }
}
