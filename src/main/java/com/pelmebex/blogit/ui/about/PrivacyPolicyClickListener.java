/*
 * Click handler that opens the privacy policy screen from the About activity it was given.
 */
package com.pelmebex.blogit.ui.about;

import android.content.Intent;
import android.view.View;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public PrivacyPolicyClickListener(final AboutActivity activity) {
        this.activity = activity;
    }

    //region View.OnClickListener
    @Override
    public void onClick(final View view) {
        // An explicit intent that targets only PrivacyPolicyActivity.
        this.activity.startActivity(new Intent(this.activity, PrivacyPolicyActivity.class));
    }
    //endregion
}
