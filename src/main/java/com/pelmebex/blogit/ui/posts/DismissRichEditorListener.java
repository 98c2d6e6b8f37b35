/*
 * Listener with a single shared instance, reachable only through INSTANCE. Its onClick dismisses
 * the dialog whichever button was pressed.
 */
package com.pelmebex.blogit.ui.posts;

import android.content.DialogInterface;

public final class DismissRichEditorListener implements DialogInterface.OnClickListener {

  public static final DismissRichEditorListener INSTANCE = new DismissRichEditorListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private DismissRichEditorListener() {}
}
