/*
 * Shows a single-choice dialog for picking an image display size and reports to the hosting
 * activity, which must implement ImageSizeDialogCallback. The first choice comes from saved state,
 * else from the arguments under DEFAULT_IMAGE_SIZE, else 0. Each tap on an item updates
 * selectedSize, and the positive button passes that index to onImageSizeSelected. The Cancel
 * handler and onDismiss each call onImageSizeDialogClosed, so a confirm is also followed by a
 * closed call when the dialog goes away.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelmebex.blogit.R;

import kotlin.jvm.internal.Intrinsics;

public final class ImageSizeDialogFragment extends DialogFragment {
    private int selectedSize;
    private ImageSizeDialogCallback callback;

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Fails at attach time if the host lacks the callback, so the click handlers can rely on
        // callback once the fragment is attached.
        if (context instanceof ImageSizeDialogCallback) {
            this.callback = (ImageSizeDialogCallback) context;
        } else {
            throw new RuntimeException(context + " must implement ImageSizeDialogFragment.ImageSizeDialogCallback");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Bundle bundle2 = bundle;
        if (bundle2 == null) {
            bundle2 = this.getArguments();
        }
        // Saved state wins over arguments, because bundle is replaced only when null. For example,
        // recreating the dialog after index 2 was picked restores 2, not the argument default.
        // With neither bundle present the choice starts at 0.
        this.selectedSize = (bundle2 == null) ? 0 : bundle2.getInt("DEFAULT_IMAGE_SIZE");
        FragmentActivity activity = this.getActivity();
        // Throws if the fragment has no activity at this point.
        Intrinsics.checkNotNull(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BlogitAlertDialog);
        builder.setTitle(this.getString(R.string.ImageSizeDialogTitle));
        // Both the checked item and later taps use positions in R.array.ImageDisplaySizes, so
        // selectedSize is an index into that array.
        builder.setSingleChoiceItems(R.array.ImageDisplaySizes, this.selectedSize, (dialog, idx) -> ImageSizeDialogFragment.onSizeSelected(ImageSizeDialogFragment.this, dialog, (int) idx));
        builder.setPositiveButton(this.getString(R.string.add_bt), (dialog, id) -> ImageSizeDialogFragment.onConfirmClicked(ImageSizeDialogFragment.this, dialog, (int) id));
        builder.setNegativeButton(this.getString(R.string.cancel_bt), (dialog, id) -> ImageSizeDialogFragment.onCancelClicked(ImageSizeDialogFragment.this, dialog, (int) id));


        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
        return (Dialog) alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept under the key onCreateDialog reads, so a recreated dialog keeps the choice.
        outState.putInt("DEFAULT_IMAGE_SIZE", this.selectedSize);
    }


    /**
     * Only records the tapped index; the host hears nothing until the positive button is pressed.
     */
    public static void onSizeSelected(ImageSizeDialogFragment this$0, DialogInterface dialog, int id) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.selectedSize = id;
    }

    public static void onConfirmClicked(ImageSizeDialogFragment this$0, DialogInterface dialog, int id) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ImageSizeDialogCallback callback = this$0.callback;
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callback");
            throw null;
        }
        callback.onImageSizeSelected(this$0.selectedSize);
    }

    public static void onCancelClicked(ImageSizeDialogFragment this$0, DialogInterface dialog, int id) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ImageSizeDialogCallback callback = this$0.callback;
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callback");
            throw null;
        }
        callback.onImageSizeDialogClosed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        ImageSizeDialogCallback callback = this.callback;
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callback");
            throw null;
        }
        callback.onImageSizeDialogClosed();
    }
}
