/*
 * Handles the positive button of the discard-comment dialog. Depending on its type byte, it either
 * dismisses the dialog or also closes the edit screen.
 */
package com.pelmebex.blogit.ui.comments;

import android.content.DialogInterface;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final EditCommentActivity activity;
    public final byte type;

    public ExitDialogClickListener(final EditCommentActivity activity, final byte type) {
        this.activity = activity;
        this.type = type;
    }

    //region OnClickListener
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Any nonzero type only dismisses. Type 0, which EditCommentActivity passes, also finishes
        // that activity, so the typed text is dropped.
        if (this.type != 0) {
            dialog.dismiss();
        } else {
            dialog.dismiss();
            this.activity.finish();
        }
    }
    //endregion
}
