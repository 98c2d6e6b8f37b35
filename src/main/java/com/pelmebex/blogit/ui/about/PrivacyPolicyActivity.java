/*
 * Displays the privacy policy as a bundled HTML page in a WebView, with an up arrow and a title in
 * the action bar. Pressing up closes the screen.
 */
package com.pelmebex.blogit.ui.about;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pelmebex.blogit.R;

import unnamed.ActivityPrivacyPolicyBinding;

public final class PrivacyPolicyActivity extends AppCompatActivity {
    private ActivityPrivacyPolicyBinding binding;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = ActivityPrivacyPolicyBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.privacy_policy));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Up finishes the activity. The superclass result is still returned for every item.
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page comes from the app's assets, not the network. It is reloaded on every resume,
        // so returning to the screen shows it afresh.
        this.binding.webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
