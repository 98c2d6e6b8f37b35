/*
 * Click listener that runs a new ActionRunner built from its owner and then calls close() on that
 * owner.
 */
package unnamed;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final Host owner;

    public ActionClickListener2(Host owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Host owner = this.owner;
        int flags = Host.flags;
        Intrinsics.e(owner, "this$0");
        // The runner is built and run before owner.close(), so it still sees the owner before it
        // is closed.
        new ActionRunner(owner).run();
        owner.close();
    }
}
