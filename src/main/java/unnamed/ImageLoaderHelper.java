package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.pelmebex.blogit.R;

public final class ImageLoaderHelper {
    /**
     * Both avatar loaders differ only in the drawable resource passed on as icon.
     */
    public static final void loadAccountAvatar(ImageView mAccount, String imageUrl) {
        NullChecks.checkParameterIsNotNull(mAccount, "mAccount");
        NullChecks.checkParameterIsNotNull(imageUrl, "imageUrl");
        loadImage(mAccount, imageUrl, R.drawable.ic_account_circle_white);
    }

    public static final void loadAvatar(ImageView mAvatar, String imageUrl) {
        NullChecks.checkParameterIsNotNull(mAvatar, "mAvatar");
        NullChecks.checkParameterIsNotNull(imageUrl, "imageUrl");
        loadImage(mAvatar, imageUrl, R.drawable.ic_account_circle_orange);
    }

    /**
     * Loads imageUrl into view through a shared ImageLoader for the view's context, applying
     * AvatarTransformation. The same icon resource goes to three separate builder calls.
     */
    private static final void loadImage(ImageView view, String imageUrl, int icon) {
        Context context = view.getContext();
        // The string is only the label used if this null check fails.
        NullChecks.checkNotNullExpressionValue(context, "fun ImageView.load(\n    uri: String?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable = loadAny(uri, imageLoader, builder)");
        ImageLoader imageLoader = ImageLoaderProvider.get(context);
        Context context2 = view.getContext();
        NullChecks.checkNotNullExpressionValue(context2, "context");
        // The request is built from the view's own context, so it is tied to that view's host.
        ImageRequest.Builder request = new ImageRequest.Builder(context2);
        request.c(imageUrl);
        request.h(view);
        request.b(true);
        request.g(icon);
        request.f(icon);
        request.e(icon);
        request.j(new AvatarTransformation());
        imageLoader.a(request.a());
    }
}
