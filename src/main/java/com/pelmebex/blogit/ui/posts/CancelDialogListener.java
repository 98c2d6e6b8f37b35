/*
 * Dialog listener with one shared instance, exposed as INSTANCE. Pressing any button only
 * dismisses the dialog, and the insert-link dialog uses it for Cancel.
 */
package com.pelmebex.blogit.ui.posts;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
  public static final CancelDialogListener INSTANCE = new CancelDialogListener();
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private CancelDialogListener() {}
}
