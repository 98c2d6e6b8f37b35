package com.pelmebex.blogit.ui.posts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pelmebex.blogit.ActivityComponentImpl;
import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;

import unnamed.Analytics;

/**
 * The rich editor's post as HTML. Extras TITLE and HTML; leaving hands the edited pair back
 * (result extras TITLE, HTML, and MENU_ITEM when publish, draft, schedule or labels was chosen
 * here, for the rich editor to carry out).
 */
public class PostHTMLEditorActivity extends AppCompatActivity {

    public Analytics tracker;

    private EditText htmlTitle;
    private EditText htmlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActivityComponentImpl) ActivityComponentImpl.builder()
                .setAppComponent(Blogger.getAppComponent()).build()).injectPostHTMLEditorActivity(this);
        setContentView(R.layout.activity_html_editor);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        htmlTitle = findViewById(R.id.htmlTitle);
        htmlContent = findViewById(R.id.htmlContent);
        if (savedInstanceState == null) {
            htmlTitle.setText(getIntent().getStringExtra("TITLE"));
            htmlContent.setText(getIntent().getStringExtra("HTML"));
        }
        findViewById(R.id.action_insert_link).setOnClickListener(new InsertLinkClickListener(this));
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithResult(0);
            }
        });
    }

    /**
     * Puts a link to the typed address at the cursor; selected text becomes the link's text.
     */
    public void onInsertLinkConfirmed(EditText linkUrl, DialogInterface dialog, int which) {
        String url = linkUrl.getText().toString().trim();
        int start = Math.max(0, Math.min(htmlContent.getSelectionStart(), htmlContent.getSelectionEnd()));
        int end = Math.max(0, Math.max(htmlContent.getSelectionStart(), htmlContent.getSelectionEnd()));
        Editable text = htmlContent.getText();
        String label = start < end ? text.subSequence(start, end).toString() : url;
        text.replace(start, end, "<a href=\"" + url + "\">" + label + "</a>");
        dialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editor_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home || id == R.id.html_mode) {
            finishWithResult(0);
        } else if (id == R.id.publish || id == R.id.save_draft || id == R.id.schedule || id == R.id.labels) {
            finishWithResult(id);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void finishWithResult(int menuItem) {
        Intent result = new Intent();
        result.putExtra("TITLE", htmlTitle.getText().toString());
        result.putExtra("HTML", htmlContent.getText().toString());
        result.putExtra("MENU_ITEM", menuItem);
        setResult(RESULT_OK, result);
        finish();
    }
}
