/*
 * Lets an implementation accept or reject a view event for a target view.
 */
package unnamed;

import android.view.View;

public interface ViewEventFilter {
    abstract class ViewEvent {

    }

    public final class DefaultViewEvent extends ViewEvent {
    }

    boolean accept(View target, ViewEvent event);
}
