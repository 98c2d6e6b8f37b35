/*
 * Dialog button handler that only dismisses the dialog. It holds no state, so one shared instance
 * serves every dialog.
 */
package com.pelmebex.blogit.ui.comments;

import android.content.DialogInterface;

public final class CommentFragmentDismissListener implements DialogInterface.OnClickListener {
    /**
     * A private constructor makes this the only instance.
     */
    public static final CommentFragmentDismissListener INSTANCE = new CommentFragmentDismissListener();

    private CommentFragmentDismissListener() {}

    //region DialogInterface.OnClickListener
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
    //endregion
}
