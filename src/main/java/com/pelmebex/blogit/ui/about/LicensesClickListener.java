/*
 * Click handler for the licenses button. It starts the Play Services open-source licenses list
 * screen, using the About activity it was built with.
 */
package com.pelmebex.blogit.ui.about;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

public final class LicensesClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public LicensesClickListener(final AboutActivity activity) {
        this.activity = activity;
    }

    //region View.OnClickListener
    @Override
    public void onClick(final View view) {
        // The intent is explicit, so only that licenses activity can receive it.
        this.activity.startActivity(new Intent(this.activity, OssLicensesMenuActivity.class));
    }
    //endregion
}
