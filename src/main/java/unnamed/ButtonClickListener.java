/*
 * Click handler that runs a HostAction built for the held HostScreen and then calls update on that
 * same screen.
 */
package unnamed;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final HostScreen host;

    public ButtonClickListener(HostScreen screen) {
        this.host = screen;
    }

    @Override
    public final void onClick(View view) {
        HostScreen host2 = this.host;
        new HostAction(host2).invoke();
        host2.update();
    }
}
