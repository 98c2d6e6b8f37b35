/*
 * Inflates the about screen and holds its views. inflate builds the layout and optionally attaches
 * it. The private constructor then looks up the version text and three buttons by id once, so
 * callers use the fields directly.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmebex.blogit.R;

/**
 * View binding of layout activity_about (written by hand, in the shape of a generated binding).
 */
public final class ActivityAboutBinding {
    private final ScrollView rootView;
    public final TextView versionText;
    public final Button rateAppButton;
    public final Button licensesButton;
    public final Button privacyPolicyButton;

    private ActivityAboutBinding(View rootView) {
        // The cast requires the layout's root view to be a ScrollView.
        this.rootView = (ScrollView) rootView;
        this.versionText = rootView.findViewById(R.id.versionText);
        this.rateAppButton = rootView.findViewById(R.id.rateAppButton);
        this.licensesButton = rootView.findViewById(R.id.licensesButton);
        this.privacyPolicyButton = rootView.findViewById(R.id.privacyPolicyButton);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false and added by hand, so the layout root is returned
        // rather than the parent. Passing true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityAboutBinding(root);
    }
}
