/*
 * Dialog button handler that only dismisses the dialog. The comments pager uses it for the no
 * button of its confirmation dialog.
 */
package com.pelmebex.blogit.ui.comments;

import android.content.DialogInterface;

public final class MultiCommentsDismissListener implements DialogInterface.OnClickListener {
    public static final MultiCommentsDismissListener INSTANCE = new MultiCommentsDismissListener();

    private MultiCommentsDismissListener() {}

    //region OnClickListener
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
    //endregion
}
