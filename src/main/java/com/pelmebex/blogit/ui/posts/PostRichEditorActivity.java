package com.pelmebex.blogit.ui.posts;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.pelmebex.blogit.ActivityComponentImpl;
import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;
import com.pelmebex.blogit.UserPreferences;
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Analytics;
import unnamed.ImageSizeDialogCallback;
import unnamed.ImageSizeDialogFragment;
import unnamed.LogUtils;
import unnamed.PhotoInfo;
import unnamed.PostViewModel;
import unnamed.TimeSettingsFragment;

/**
 * Writes or edits one post in the RichEditor page. Extras ACCOUNT_ID, BLOG_ID and POST_LOCAL_ID
 * (absent for a new post). Publish, save draft and schedule save and close; leaving saves the
 * changes with the post's current status (a new post becomes a draft).
 */
public class PostRichEditorActivity extends AppCompatActivity
        implements RichEditor.PageLoadListener, ImageSizeDialogCallback {

    static final int REQUEST_PICK_IMAGE = 1;
    static final int REQUEST_HTML_EDITOR = 2;

    public Analytics tracker;
    public UserPreferences userPreferences;
    public RichEditor editorView;

    private PostViewModel viewModel;
    private PostDetails loadedPost;
    private String labels = "";
    private String blogLabels = "";
    private PhotoInfo pendingPhoto;
    private boolean saved;

    private static final int[] FORMAT_BUTTONS = {R.id.action_bold, R.id.action_italic,
            R.id.action_underline, R.id.action_strikethrough, R.id.action_heading,
            R.id.action_bullets, R.id.action_numbers, R.id.action_blockquote,
            R.id.action_align_left, R.id.action_align_center, R.id.action_align_right};
    // the names the editor page reports (upper-cased) for each button above
    private static final String[][] FORMAT_TAGS = {{"BOLD"}, {"ITALIC"}, {"UNDERLINE"},
            {"STRIKETHROUGH"}, {"H1", "H2", "H3", "H4", "H5", "H6"}, {"INSERTUNORDEREDLIST"},
            {"INSERTORDEREDLIST"}, {"BLOCKQUOTE"}, {"JUSTIFYLEFT"}, {"JUSTIFYCENTER"}, {"JUSTIFYRIGHT"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String accountId = intent.getStringExtra("ACCOUNT_ID");
        String blogId = intent.getStringExtra("BLOG_ID");
        Integer postLocalId = intent.hasExtra("POST_LOCAL_ID")
                ? (Integer) intent.getExtras().get("POST_LOCAL_ID") : null;
        if (accountId == null || blogId == null) {
            finish();
            return;
        }
        ((ActivityComponentImpl) ActivityComponentImpl.builder()
                .setAppComponent(Blogger.getAppComponent()).build()).injectPostRichEditorActivity(this);
        setContentView(R.layout.activity_rich_editor);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        editorView = findViewById(R.id.editor);
        editorView.setPageLoadListener(this);
        editorView.setTagChangeListener(new RichEditorListener(this));
        bindToolbar();

        viewModel = new ViewModelProvider(this).get(PostViewModel.class);
        // a retained view model already holds this screen's post
        if (!viewModel.hasBlog()) {
            if (postLocalId == null) {
                viewModel.startNewPost(accountId, blogId);
            } else {
                viewModel.setBlogWithLocalId(accountId, blogId, postLocalId);
            }
        }
        viewModel.getPostLiveData().observe(this, this::onPostLoaded);
        viewModel.getBlogTitle().observe(this, new PostRichEditorTitleObserver(this));
        viewModel.getBlogTags().observe(this, tags -> blogLabels = tags == null ? "" : tags);
    }

    private void bindToolbar() {
        bind(R.id.action_bold, "bold", editorView::setBold);
        bind(R.id.action_italic, "italic", editorView::setItalic);
        bind(R.id.action_underline, "underline", editorView::setUnderline);
        bind(R.id.action_strikethrough, "strikethrough", editorView::setStrikeThrough);
        bind(R.id.action_bullets, "bullets", editorView::setBullets);
        bind(R.id.action_numbers, "numbers", editorView::setNumbers);
        bind(R.id.action_indent, "indent", editorView::setIndent);
        bind(R.id.action_outdent, "outdent", editorView::setOutdent);
        bind(R.id.action_blockquote, "blockquote", editorView::setBlockquote);
        bind(R.id.action_align_left, "align_left", editorView::setJustifyLeft);
        bind(R.id.action_align_center, "align_center", editorView::setJustifyCenter);
        bind(R.id.action_align_right, "align_right", editorView::setJustifyRight);
        bind(R.id.action_undo, "undo", editorView::undo);
        bind(R.id.action_redo, "redo", editorView::redo);
        bind(R.id.action_read_more, "read_more", editorView::insertReadMore);
        bind(R.id.action_insert_link, "link", this::showInsertLinkDialog);
        bind(R.id.action_insert_image, "image", this::pickImage);
        findViewById(R.id.action_heading).setOnClickListener(new HeadingClickListener(this));
    }

    private void bind(int id, String event, Runnable action) {
        findViewById(id).setOnClickListener(v -> {
            tracker.logEvent("Tags", event);
            action.run();
        });
    }

    private void onPostLoaded(PostDetails post) {
        if (post == null) {
            return;
        }
        // the first post shown fills the editor; later emissions are the saved copies
        if (loadedPost == null) {
            editorView.setTitle2(post.title == null ? "" : post.title);
            editorView.setHtml(post.content);
            labels = post.tags == null ? "" : post.tags;
        }
        loadedPost = post;
    }

    public void onEditorReady(boolean ready) {
        if (ready) {
            editorView.setTitlePlaceholder2(getString(R.string.title_hint));
        }
    }

    /**
     * The format at the cursor, as the editor page reports it (comma separated tag names).
     */
    public void onFormatTagsChanged(String tags) {
        List<String> current = Arrays.asList(tags.split(","));
        for (int i = 0; i < FORMAT_BUTTONS.length; i++) {
            boolean on = false;
            for (String tag : FORMAT_TAGS[i]) {
                on |= current.contains(tag);
            }
            View button = findViewById(FORMAT_BUTTONS[i]);
            button.setSelected(on);
            button.setBackgroundColor(on ? ContextCompat.getColor(this, R.color.primary) : Color.TRANSPARENT);
        }
    }

    private void showInsertLinkDialog() {
        EditText linkUrl = new EditText(this);
        linkUrl.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        linkUrl.append("http://");
        new AlertDialog.Builder(this)
                .setTitle(R.string.insert_a_link)
                .setView(linkUrl)
                .setPositiveButton(R.string.ok_bt, (dialog, which) -> {
                    String url = linkUrl.getText().toString().trim();
                    editorView.insertLink(url, url);
                })
                .setNegativeButton(R.string.cancel_bt, DismissRichEditorListener.INSTANCE)
                .show();
    }

    private void pickImage() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(pick, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            onImagePicked(data.getData());
        } else if (requestCode == REQUEST_HTML_EDITOR) {
            editorView.setTitle2(data.getStringExtra("TITLE"));
            editorView.setHtml(data.getStringExtra("HTML"));
            int item = data.getIntExtra("MENU_ITEM", 0);
            if (item != 0) {
                onMenuItem(item);
            }
        }
    }

    private void onImagePicked(Uri uri) {
        try {
            pendingPhoto = PhotoInfo.fromUri(this, uri, null);
        } catch (IOException e) {
            LogUtils.e("PostRichEditorActivity", "onImagePicked: " + e.getMessage());
            pendingPhoto = null;
        }
        if (pendingPhoto == null) {
            return;
        }
        if (userPreferences.isAskImgDisplaySize()) {
            ImageSizeDialogFragment dialog = new ImageSizeDialogFragment();
            Bundle args = new Bundle();
            args.putInt("DEFAULT_IMAGE_SIZE", userPreferences.getDefaultImgDisplaySize());
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "IMAGE_SIZE_DIALOG");
        } else {
            insertPendingImage(userPreferences.getDefaultImgDisplaySize());
        }
    }

    @Override
    public void onImageSizeSelected(int size) {
        userPreferences.setDefaultImgDisplaySize(size);
        insertPendingImage(size);
    }

    @Override
    public void onImageSizeDialogClosed() {
        pendingPhoto = null;
    }

    /**
     * Shows the picked image with its larger side at the chosen display size (-1 = as large as
     * the image).
     */
    private void insertPendingImage(int size) {
        PhotoInfo photo = pendingPhoto;
        if (photo == null) {
            return;
        }
        pendingPhoto = null;
        int[] pixels = getResources().getIntArray(R.array.ImageDisplaySizesPixels);
        int w = photo.imageWidth;
        int h = photo.imageHeight;
        int target = pixels[Math.min(size, pixels.length - 1)];
        if (w <= 0 || h <= 0) {
            w = h = target > 0 ? target : 1600;
        }
        if (target == -1) {
            target = Math.max(w, h);
        }
        int width = w >= h ? target : w * target / h;
        int height = w >= h ? h * target / w : target;
        editorView.insertImage(photo.getFullImagePath(), photo.getLocalFilename(),
                String.valueOf(width), String.valueOf(height), "center", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editor_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return onMenuItem(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    private boolean onMenuItem(int id) {
        if (id == R.id.publish) {
            tracker.logEvent("Button", "publish");
            saved = true;
            viewModel.publishPost(currentPost());
            finish();
        } else if (id == R.id.save_draft) {
            tracker.logEvent("Button", "save_draft");
            saved = true;
            viewModel.saveDraft(currentPost());
            finish();
        } else if (id == R.id.schedule) {
            new TimeSettingsFragment().show(getSupportFragmentManager(), "TIME_SETTINGS");
        } else if (id == R.id.labels) {
            showLabelsDialog();
        } else if (id == R.id.html_mode) {
            Intent html = new Intent(this, PostHTMLEditorActivity.class);
            html.putExtra("TITLE", editorView.getTitle());
            html.putExtra("HTML", editorView.getHtml());
            startActivityForResult(html, REQUEST_HTML_EDITOR);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Called by TimeSettingsFragment with the chosen publication moment.
     */
    public void onScheduleDateSet(long publishDate) {
        tracker.logEvent("Button", "schedule");
        saved = true;
        viewModel.schedulePost(currentPost(), publishDate);
        finish();
    }

    private void showLabelsDialog() {
        List<String> choices = new ArrayList<>(LogUtils.splitTags(blogLabels));
        List<String> chosen = LogUtils.splitTags(labels);
        for (String label : chosen) {
            if (!choices.contains(label)) {
                choices.add(label);
            }
        }
        String[] items = choices.toArray(new String[0]);
        Boolean[] checked = new Boolean[items.length];
        boolean[] initial = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            initial[i] = chosen.contains(items[i]);
            checked[i] = initial[i];
        }
        EditText newLabels = new EditText(this);
        newLabels.setHint(R.string.new_labels_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_labels)
                .setMultiChoiceItems(items, initial, new MultiChoiceListener(checked))
                .setView(newLabels)
                .setPositiveButton(R.string.ok_bt, (dialog, which) ->
                        onLabelsChosen(items, checked, newLabels.getText().toString()))
                .setNegativeButton(R.string.cancel_bt, DismissDialogListener.INSTANCE)
                .show();
    }

    private void onLabelsChosen(String[] items, Boolean[] checked, String typed) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (checked[i]) {
                result.add(items[i]);
            }
        }
        for (String label : LogUtils.splitTags(typed)) {
            if (!result.contains(label)) {
                result.add(label);
            }
        }
        labels = String.join(", ", result);
    }

    private PostDetails currentPost() {
        PostDetails post = new PostDetails();
        post.title = editorView.getTitle();
        post.content = editorView.getHtml();
        post.tags = labels;
        post.dateUpdated = System.currentTimeMillis();
        return post;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && !saved && viewModel != null) {
            saveOnLeave();
        }
    }

    /**
     * Leaving keeps the post's status: a draft (or a new post) is saved as a draft, a scheduled
     * post stays scheduled for its date and a published one is updated. Nothing changed, nothing
     * saved.
     */
    private void saveOnLeave() {
        PostDetails post = currentPost();
        String title = loadedPost == null || loadedPost.title == null ? "" : loadedPost.title;
        String content = loadedPost == null || loadedPost.content == null ? "" : loadedPost.content;
        String tags = loadedPost == null || loadedPost.tags == null ? "" : loadedPost.tags;
        if (title.equals(post.title) && content.equals(post.content) && tags.equals(post.tags)) {
            return;
        }
        int status = loadedPost == null ? 0 : loadedPost.status;
        if (status == 2) {
            viewModel.publishPost(post);
        } else if (status == 1) {
            viewModel.schedulePost(post, loadedPost.datePublished);
        } else {
            viewModel.saveAsDraft(post);
        }
    }
}
