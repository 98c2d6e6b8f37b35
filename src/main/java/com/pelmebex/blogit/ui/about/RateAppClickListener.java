/*
 * Opens this app's store listing, keyed by the package name. It tries the store app's scheme first
 * and falls back to the web listing.
 */
package com.pelmebex.blogit.ui.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class RateAppClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public RateAppClickListener(final AboutActivity activity) {
        this.activity = activity;
    }

    //region View.OnClickListener
    @Override
    public void onClick(final View view) {
        try{
            // A market: URI is handled only if a store app is installed.
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.activity.getPackageName())));
        } catch(final ActivityNotFoundException exception) {
            // If no activity handles market:, startActivity throws ActivityNotFoundException, and
            // the same listing is opened as a web URL instead.
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.activity.getPackageName())));
        }
    }
    //endregion
}
