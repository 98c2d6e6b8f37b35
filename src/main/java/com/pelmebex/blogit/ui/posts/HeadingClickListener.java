/*
 * On a click, records a "Tags"/"heading" event through the editor activity's tracker, then shows a
 * HeadingDialog via the activity's support fragment manager.
 */
package com.pelmebex.blogit.ui.posts;

import android.view.View;

import unnamed.HeadingDialog;

public final class HeadingClickListener implements View.OnClickListener {
    public final PostRichEditorActivity activity;

    public HeadingClickListener(PostRichEditorActivity postRichEditorActivity) {
        this.activity = postRichEditorActivity;
    }

    @Override
    public final void onClick(View view) {
        PostRichEditorActivity postRichEditorActivity = this.activity;
        postRichEditorActivity.tracker.logEvent("Tags", "heading");
        // The tag CHOOSE_HEADING_DIALOG lets the fragment manager find this dialog later by name.
        new HeadingDialog().show(postRichEditorActivity.getSupportFragmentManager(), "CHOOSE_HEADING_DIALOG");
    }
}
