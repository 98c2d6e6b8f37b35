/*
 * Screen for writing a new comment on one post. Start-up reads the account id, blog id and post
 * local id, and closes the screen if any is missing. It then injects dependencies and binds a
 * PostViewModel to that post, whose post data sets the action bar title through TitleObserver. The
 * send menu item trims the text: empty text gets a toast, and other text goes to the view model's
 * addComment before the screen closes. Back and up both ask before discarding text that is not
 * blank.
 */
package com.pelmebex.blogit.ui.comments;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.pelmebex.blogit.ActivityComponentImpl;
import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;

import unnamed.Analytics;
import unnamed.PostViewModel;

public class EditCommentActivity extends AppCompatActivity {
    public static final int ZERO = 0;

    private EditText editText;

    private PostViewModel viewModel;

    private String accountId = null;
    private String blogId = null;
    /**
     * Kept as an Integer, so null can mean the id is missing; onCreate checks for that.
     */
    private Integer postLocalId = null;

    /**
     * Package-private so it can be set from outside, for example by CommentsInjector.setAnalytics.
     * It is read when the send item is pressed.
     */
    Analytics analytics;

    @Override
    public void onBackPressed() {
        // Text made only of whitespace counts as empty. For example, "   " trims to length 0, so
        // the screen closes with no prompt.
        if (this.editText.getText().toString().trim().length() == EditCommentActivity.ZERO) {
            this.finish();
            return;
        }

        final String title = this.getString(R.string.q_discard_comment);

        final AlertDialog dlg;
        final AlertDialog.Builder dlgbuilder = new AlertDialog.Builder(this);

        dlgbuilder.setMessage(title);
        // The dialog is not cancelable, so only the yes or no button closes it.
        dlgbuilder.setCancelable(false);
        // Type 0 makes ExitDialogClickListener dismiss the dialog and also finish this activity.
        // The no button only dismisses.
        dlgbuilder.setPositiveButton(this.getString(R.string.yes_bt), new ExitDialogClickListener(this, (byte) 0));
        dlgbuilder.setNegativeButton(this.getString(R.string.no_bt), EditCommentDismissListener.INSTANCE);
        dlg = dlgbuilder.create();
        dlg.show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comment_edit);

        this.editText = (EditText) this.findViewById(R.id.editReplyComment);

        final Intent intent = this.getIntent();
        // Intent extras are read first.
        if (intent != null && intent.getExtras() != null) {
            this.accountId = (String) intent.getExtras().get("ACCOUNT_ID");
            this.blogId = (String) intent.getExtras().get("BLOG_ID");
            this.postLocalId = (Integer) intent.getExtras().get("POST_LOCAL_ID");
        }

        // Saved state is read second, so on re-creation its values win over the extras. getString
        // gives null for a missing key, which leads to finish below. getInt gives 0, so
        // postLocalId is never null on this path.
        if (savedInstanceState != null) {
            this.accountId = savedInstanceState.getString("ACCOUNT_ID");
            this.blogId = savedInstanceState.getString("BLOG_ID");
            this.postLocalId = savedInstanceState.getInt("POST_LOCAL_ID");
        }

        // The return matters: finish() does not stop onCreate. Without it, injection and view
        // model setup would run with missing ids.
        if (this.blogId == null || this.postLocalId == null || this.accountId == null) {
            this.finish();
            return;
        }

        // Builds an activity component on top of the app-wide component and injects this
        // activity's dependencies through it.
        ActivityComponentImpl.Builder builder = ActivityComponentImpl.builder();
        builder.setAppComponent(Blogger.getAppComponent());
        final ActivityComponentImpl activityComponent = (ActivityComponentImpl) builder.build();
        activityComponent.injectEditCommentActivity(this);

        final Application application = this.getApplication();
        final ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(application);
        final ViewModelStore owner = this.getViewModelStore();
        // The provider uses this activity's ViewModelStore, so the same PostViewModel outlives
        // configuration changes. setBlogWithLocalId is called again on each onCreate.
        this.viewModel = new ViewModelProvider(owner, factory).get(PostViewModel.class);
        this.viewModel.setBlogWithLocalId(this.accountId, this.blogId, this.postLocalId);
        // Tied to this activity's lifecycle, so the title updates only while the screen is active.
        this.viewModel.getPostLiveData().observe(this, new TitleObserver(this));
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ACCOUNT_ID", this.accountId);
        outState.putString("BLOG_ID", this.blogId);
        // putInt takes a primitive, so the id is stored only when present. A missing key is later
        // read back as 0.
        if (this.postLocalId != null) {
            outState.putInt("POST_LOCAL_ID", this.postLocalId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.commentedit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.post_comment:
                // The event is logged on every press, including presses with empty text.
                this.analytics.logEvent("Button", "SendComment");
                final String text = this.editText.getText().toString();
                // For example, "  hi " is sent as "hi".
                final String com = text == null ? "" : text.trim();
                if (com.equals("")) {
                    Toast.makeText(this.getApplicationContext(), this.getString(R.string.no_comment_to_send), Toast.LENGTH_SHORT).show();
                    // Writes the trimmed, now empty, text back so leftover whitespace is cleared
                    // from the field.
                    this.editText.setText(com);
                } else {
                    this.viewModel.addComment(com);
                    // The screen closes right after handing the comment to the view model. Saving
                    // it is left to the view model.
                    this.finish();
                }
                return true;

            case android.R.id.home:
                // Up goes through the same discard check as the back key.
                this.onBackPressed();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
