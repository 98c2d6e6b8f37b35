package com.pelmebex.blogit.ui.posts;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pelmebex.blogit.R;

public final class InsertLinkClickListener implements View.OnClickListener {
  public final PostHTMLEditorActivity activity;

  @Override
  public final void onClick(View v) {
    PostHTMLEditorActivity editorActivity = activity;
    editorActivity.tracker.logEvent("Tags", "link");
    AlertDialog.Builder alert = new AlertDialog.Builder(editorActivity);
    alert.setTitle(editorActivity.getString(R.string.insert_a_link));
    EditText linkUrl = new EditText(editorActivity);
    linkUrl.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI);
    // The scheme is prefilled and the user types the rest; when OK is pressed, the whole field is
    // passed on with the prefix included.
    linkUrl.append("http://");
    alert.setView(linkUrl);

    alert.setPositiveButton(
        editorActivity.getString(R.string.ok_bt),
        (dialog, whichButton) -> {
          // The field itself is passed rather than its text, so the activity sees whatever the
          // field holds at the moment OK is pressed.
          editorActivity.onInsertLinkConfirmed(linkUrl, dialog, whichButton);
        });
    alert.setNegativeButton(editorActivity.getString(R.string.cancel_bt), CancelDialogListener.INSTANCE);
    alert.show();
  }

  public InsertLinkClickListener(PostHTMLEditorActivity activity) {
    this.activity = activity;
  }
}
