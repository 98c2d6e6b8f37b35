/*
 * Dialog button listener with one shared instance. A click on any button only dismisses the dialog
 * and has no other effect.
 */
package com.pelmebex.blogit.ui.posts;

import android.content.DialogInterface;

public final class DismissPostViewListener implements DialogInterface.OnClickListener {
  public static final DismissPostViewListener INSTANCE = new DismissPostViewListener();
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private DismissPostViewListener() {}
}
