/*
 * Shows the heading choices as a list dialog and applies the tapped level to the host's editor
 * view. The tap handler casts the host activity to PostRichEditorActivity, so the dialog has to be
 * shown from that activity.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelmebex.blogit.R;
import com.pelmebex.blogit.ui.posts.PostRichEditorActivity;

/**
 * Lets the user pick a heading level, 1 to 6, for the rich editor's current block.
 */
public final class HeadingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list position becomes the level: position 0 gives heading 1 and position 5 gives
        // heading 6.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.choose_heading)
                .setItems(R.array.heading_choices, (dialog, which) ->
                        ((PostRichEditorActivity) requireActivity()).editorView.setHeading(which + 1))
                .create();
    }
}
