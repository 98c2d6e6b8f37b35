/*
 * Click handler that runs a new ActionTask for its owning dialog, then closes that dialog.
 */
package unnamed;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
   public final ActionDialog owner;

   public ActionClickListener(ActionDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      ActionDialog owner = this.owner;
      int value = ActionDialog.sharedValue;
      NullChecks.checkNotNullParameter(owner, "this$0");
      (new ActionTask(owner)).execute();
      // Closing comes after execute(), so the task has already started by then.
      owner.close();
   }
}
