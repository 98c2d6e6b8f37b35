/*
 * Singleton dialog button handler that dismisses the dialog on any click; the button index
 * argument is never read.
 */
package com.pelmebex.blogit.ui.posts;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    private DismissDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
