/*
 * Application whose base-context hook calls DexInstaller.install right after the base context is
 * attached.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {
   @Override
   protected void attachBaseContext(Context context) {
      super.attachBaseContext(context);
      DexInstaller.install(this);
   }
}
