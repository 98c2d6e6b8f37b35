/*
 * Shared singleton button handler that closes whichever dialog it is attached to, ignoring which
 * button index was pressed.
 */
package com.pelmebex.blogit.ui.posts;

import android.content.DialogInterface;

public final class DismissDialogAltListener implements DialogInterface.OnClickListener {
    public static final DismissDialogAltListener INSTANCE = new DismissDialogAltListener();

    /**
     * The private constructor leaves INSTANCE as the only object.
     */
    private DismissDialogAltListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
