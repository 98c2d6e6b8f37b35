/*
 * Dialog button handler that only dismisses the dialog. It holds no state and is shared through
 * one instance.
 */
package com.pelmebex.blogit.ui.comments;

import android.content.DialogInterface;

public final class EditCommentDismissListener implements DialogInterface.OnClickListener {
    /**
     * The private constructor leaves this as the only instance.
     */
    public static final EditCommentDismissListener INSTANCE = new EditCommentDismissListener();

    private EditCommentDismissListener() {}

    //region DialogInterface.OnClickListener
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
    //endregion
}
