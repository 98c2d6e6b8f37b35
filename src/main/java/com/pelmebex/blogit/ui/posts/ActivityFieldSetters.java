/*
 * Lets code outside the three post activities fill in their collaborators: an Analytics tracker
 * goes into the tracker field of the HTML editor, rich editor and post view activities, and
 * UserPreferences goes into the rich editor activity's userPreferences field.
 */
package com.pelmebex.blogit.ui.posts;

import com.pelmebex.blogit.UserPreferences;

import unnamed.Analytics;

public final class ActivityFieldSetters {

  public static void setHtmlEditorTracker(PostHTMLEditorActivity activity, Analytics tracker) {
   activity.tracker = tracker;
  }

  public static void setRichEditorTracker(PostRichEditorActivity activity, Analytics tracker) {
    activity.tracker = tracker;
  }

  public static void setPostViewTracker(PostViewActivity activity, Analytics tracker) {
    activity.tracker = tracker;
  }

  public static void setRichEditorPost(
          PostRichEditorActivity activity, UserPreferences userPreferences) {
    activity.userPreferences = userPreferences;
  }
}
