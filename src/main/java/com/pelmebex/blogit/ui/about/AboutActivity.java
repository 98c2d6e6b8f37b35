/*
 * Shows an About screen with an up arrow and a title in the action bar. Each time it resumes, it
 * fills in the version text and attaches fresh click listeners to three buttons: rate the app,
 * open-source licenses, and privacy policy. Each listener holds this activity so it can start the
 * next screen from it.
 */
package com.pelmebex.blogit.ui.about;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pelmebex.blogit.R;

import unnamed.ActivityAboutBinding;

public final class AboutActivity extends AppCompatActivity {
    public static final int ZERO = 0;

    private ActivityAboutBinding binding;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityAboutBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.about));
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // The home (up) item closes this screen. The value returned is still the superclass's
        // result, for this item and every other.
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The version shown is a fixed literal, written again on every resume.
        this.binding.versionText.setText("2.7.14");

        // New listener objects are created on every resume. Each one keeps a reference to this
        // activity.
        this.binding.rateAppButton.setOnClickListener(new RateAppClickListener(this));
        this.binding.licensesButton.setOnClickListener(new LicensesClickListener(this));
        this.binding.privacyPolicyButton.setOnClickListener(new PrivacyPolicyClickListener(this));
    }
}
