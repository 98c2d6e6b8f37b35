/*
 * Holds the editor activity as the rich editor's tag change listener and declares no methods of
 * its own.
 */
package com.pelmebex.blogit.ui.posts;

public final class RichEditorListener implements RichEditor.TagChangeListener {
    public final PostRichEditorActivity activity;

    public RichEditorListener(PostRichEditorActivity postRichEditorActivity) {
        this.activity = postRichEditorActivity;
    }
}
