/*
 * Wraps the Firebase Analytics client behind a lazily created shared instance, and logs each event
 * with its one string value put in a bundle under the key "value".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    private static Analytics instance;
    private FirebaseAnalytics firebaseAnalytics;

    public Analytics(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; only the first
     * caller's context is used, and later contexts are ignored.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    public void logEvent(String event, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);

        firebaseAnalytics.logEvent(event, bundle);
    }
}
