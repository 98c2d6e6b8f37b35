package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelmebex.blogit.R;

/**
 * View binding of layout activity_privacy_policy (written by hand, in the shape of a generated
 * binding). The layout is the web view alone.
 */
public final class ActivityPrivacyPolicyBinding {
    private final WebView rootView;
    public final WebView webView;

    private ActivityPrivacyPolicyBinding(View rootView) {
        this.rootView = (WebView) rootView;
        this.webView = (WebView) rootView;
    }

    public WebView getRoot() {
        return rootView;
    }

    public static ActivityPrivacyPolicyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPrivacyPolicyBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                       boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityPrivacyPolicyBinding(root);
    }
}
