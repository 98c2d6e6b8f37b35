/*
 * Mirrors a multi-choice dialog's checkbox state into a caller-supplied array, storing each new
 * checked value at the clicked item's index.
 */
package com.pelmebex.blogit.ui.posts;

import android.content.DialogInterface;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final Boolean[] checkedItems;

    /**
     * The array is kept by reference, so the caller sees every change; it needs at least as many
     * slots as the dialog has items.
     */
    public MultiChoiceListener(Boolean[] boolArr) {
        this.checkedItems = boolArr;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        this.checkedItems[i] = Boolean.valueOf(z);
    }
}
