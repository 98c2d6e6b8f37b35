/*
 * Android ViewModel behind editing a single blog post. It follows the repository's readiness and
 * blog-detail LiveData with forever-observers, and once the database reports ready it observes the
 * current post and republishes it through postData. The save methods copy user edits onto the held
 * post, set its status and dates, and persist it through savePost, which creates or updates
 * depending on localId. Callers pick the blog with startNewPost, setBlogWithLocalId or
 * setBlogWithId, each of which also gives CommentViewModel the same account and blog. onCleared
 * detaches the observers it registered, ends editing and enqueues the sync service.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.pelmebex.blogit.viewmodel.db.entity.AccountDetails;
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails;
import com.pelmebex.blogit.viewmodel.db.views.AccountAndBlogs;
import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails;
import com.pelmebex.blogit.viewmodel.service.PostSyncService;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PostViewModel extends AndroidViewModel {

    private final String tag = "PostViewModel";

    private final PostRepository postRepository;
    private String accountId;
    private String blogId;
    /**
     * Filled directly by setBlogWithLocalId and overwritten by onDbReadyChanged; addComment passes
     * it on as is, even when it is null.
     */
    private Integer blogLocalId;

    /**
     * The post being edited. The save methods mutate this object in place, so canSave and savePost
     * null-check it first.
     */
    private PostDetails post;
    /**
     * Kept so that onCleared can remove postObserver from the LiveData that onDbReadyChanged
     * observed.
     */
    private LiveData<PostDetails> postLiveData;

    private final CommentViewModel commentRepository;

    private final MutableLiveData<PostDetails> postData;
    /**
     * Local readiness flag driven by blogObserver and exposed by getDbReadyLiveData, not by
     * getDbReady.
     */
    private final MutableLiveData<Boolean> dbReady;

    private final Observer<Boolean> dbReadyObserver;

    private final Observer<AccountBlogDetails> blogObserver;

    /**
     * Returns the repository's readiness data, which is separate from the dbReady field;
     * getBlogTags and getBlogTitle switch on this same source.
     */
    public final LiveData<Boolean> getDbReady() {
        return postRepository.getDbReadyData();
    }

    private final Observer<PostDetails> postObserver;

    public PostViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");

        this.postRepository = new PostRepository(application);
        this.dbReady = new MutableLiveData<>();
        // The observers are stored in fields so that onCleared can remove exactly these instances,
        // because a new lambda passed to removeObserver would not match them.
        this.dbReadyObserver = value -> onDbReadyChanged(value);
        this.blogObserver = value -> onBlogDetailsChanged(value);

        final boolean init = false;
        // postValue applies false asynchronously on the main thread rather than immediately.
        this.dbReady.postValue(init);
        // observeForever has no lifecycle owner, so these registrations last until onCleared
        // removes them.
        this.postRepository.getDbReadyLiveData().observeForever(dbReadyObserver);
        this.postRepository.getAccountBlogDetailsData().observeForever(blogObserver);

        this.commentRepository = new CommentViewModel(application);
        this.postData = new MutableLiveData<>();
        this.postObserver = value -> onPostChanged(value);
    }

    private void onDbReadyChanged(Boolean value) {
        if ((value != null) && value) {

            // Takes whatever getPostLocalId returns, and addComment later sends that value with
            // each comment.
            blogLocalId = postRepository.getPostLocalId();

            // Current post
            LiveData<PostDetails> data = postRepository.getPostByLocalId();
            postLiveData = data;

            // A null LiveData is not observed. postLiveData has already been set to null, so the
            // null check in onCleared covers this case.
            if (data != null)
                data.observeForever(postObserver);

        }
    }

    private void onBlogDetailsChanged(AccountBlogDetails value) {
        boolean selected = false;

        // The flag is ready only when the details and their title are non-null and the title
        // differs from "default"; a null value or the title "default" posts false.
        if (value != null && value.title != null
                && !Intrinsics.areEqual(value.title, "default")) {
            selected = true;
        }

        if (!selected) {
            dbReady.postValue(false);
        } else {
            dbReady.postValue(true);
        }

    }

    private void onPostChanged(PostDetails post) {
        this.post = post;
        // startEditing runs only when synced is below 2, for example 0 or 1. A null post or synced
        // 2 only publishes the value.
        if (post != null && post.synced < 2) {
            postRepository.startEditing(this.post);
        }

        // setValue is fine here because LiveData delivers observer callbacks on the main thread.
        postData.setValue(post);
    }

    @Override
    protected void onCleared() {
        LogUtils.e(this.tag, "onCleared call!");

        // Removing the forever-observers keeps the repository's LiveData from holding on to this
        // ViewModel after it is cleared.
        postRepository.getDbReadyLiveData().removeObserver(this.dbReadyObserver);

        LiveData<PostDetails> data = this.postLiveData;
        if (data != null) {
            data.removeObserver(this.postObserver);
        }

        postRepository.getAccountBlogDetailsData().removeObserver(this.blogObserver);
        // A new post may still be on its way into the database; endEditing waits for it.
        if (this.post != null) {
            postRepository.endEditing(post);
        }

        // The sync service is enqueued on every clear, whether or not a post was edited.
        PostSyncService.ServiceStarter.enqueue(this.getApplication());
    }

    public final void addComment(String commentText) {
        Intrinsics.checkNotNullParameter(commentText, "commentText");
        // blogLocalId is null unless setBlogWithLocalId or a ready database has filled it.
        this.commentRepository.addNewComment(this.blogLocalId, commentText);
    }

    public final void deletePost() {
        if (post != null) {
            PostDetails current = post;
            // A post without a localId is skipped, so nothing is deleted.
            if (current.localId != null) {
                postRepository.deletePost(post.localId);
            }
        }

    }

    /**
     * Adds one entry per element of getAccountsWithBlogs, and runs a separate getBlogTitles query for
     * each account.
     */
    public final ArrayList<AccountAndBlogs> loadAccountsAndBlogs() {
        ArrayList<AccountAndBlogs> accounts = new ArrayList<>();

        for (AccountDetails entity : this.postRepository.getAccountsWithBlogs()) {

            AccountAndBlogs entry = new AccountAndBlogs();
            entry.id = entity.id;
            entry.name = entity.name;
            entry.email = entity.id;
            entry.pictureURL = entity.pictureURL;
            entry.blogs = this.postRepository.getBlogTitles(entry.id);
            accounts.add(entry);

        }

        return accounts;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final String getBlogId() {
        return this.blogId;
    }

    public final LiveData<String> getBlogTags() {
        // Follows getBlogNameData while the repository reports true. On false or null the lambda
        // returns null, so the result drops its source and keeps its last value.
        LiveData data = Transformations.switchMap(postRepository.getDbReadyData(),
                ready -> ready != null && ready ? postRepository.getBlogNameData() : null);

        Intrinsics.checkNotNullExpressionValue(data, "switchMap(postRepository.getDbReady()) { dbReady ->\n\n            if (dbReady != null && dbReady) {\n                postRepository.blogTags\n            } else\n                null\n        }");

        return data;
    }

    public final LiveData<String> getBlogTitle() {

        // Same switching as getBlogTags, but follows getBlogTitleData.
        LiveData data = Transformations.switchMap(postRepository.getDbReadyData(),
                ready -> ready != null && ready ? postRepository.getBlogTitleData() : null);

        Intrinsics.checkNotNullExpressionValue(data, "switchMap(postRepository.getDbReady()) { dbReady ->\n\n            if (dbReady != null && dbReady) {\n                postRepository. blogTitle\n            } else\n                null\n        }");

        return data;

    }

    /**
     * Unlike getDbReady, this returns the field that blogObserver sets from the blog title.
     */
    public final MutableLiveData<Boolean> getDbReadyLiveData() {
        return this.dbReady;
    }

    public final LiveData<PostDetails> getPostLiveData() {
        return this.postData;
    }

    public final Integer getLocalBlogId() {
        return this.blogLocalId;
    }

    public final void startNewPost(String accountId, String blogId) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(blogId, "blogId");
        this.accountId = accountId;
        this.blogId = blogId;
        // The repository and the comment context are given the same account and blog, so that
        // later saves and comments target that blog.
        postRepository.selectBlog(accountId, blogId);
        commentRepository.setBlogContext(accountId, blogId);
        // The new post gets status 0, as in saveAsDraft; while its localId is null, savePost sends
        // it to createPost.
        PostDetails post = new PostDetails();
        this.post = post;
        post.status = 0;
        // postValue allows calls from off the main thread, so postData observers receive the new
        // post later.
        this.postData.postValue(post);
    }

    public final void setBlogWithLocalId(String accountId, String blogId,
                                         int localId) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(blogId, "blogId");
        this.accountId = accountId;
        this.blogId = blogId;
        // Only this setter fills blogLocalId up front; setBlogWithId leaves that to
        // onDbReadyChanged.
        this.blogLocalId = localId;

        postRepository.selectBlogWithPostId(accountId, blogId, localId);
        commentRepository.setBlogContext(accountId, blogId);
    }

    public final void setBlogWithId(String accountId, String blogId, long postId) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(blogId, "blogId");
        this.accountId = accountId;
        this.blogId = blogId;
        this.postRepository.selectBlogWithPendingPost(accountId, blogId, postId);
        this.commentRepository.setBlogContext(accountId, blogId);
    }

    public final boolean hasBlog() {
        // True after any of the three blog setters, because each of them stores both ids.
        return this.accountId != null && this.blogId != null;
    }

    public final void saveAsDraft(PostDetails changedPost) {
        Intrinsics.checkNotNullParameter(changedPost, "changedPost");
        // With no post held, the edit is dropped without any signal.
        if (!canSave(changedPost)) {
            return;
        }
        // copyEditableFields also copies changedPost.dateUpdated. savePost replaces it with the
        // current time only for posts that already have a localId.
        copyEditableFields(changedPost);
        post.datePublished = System.currentTimeMillis();
        post.status = 0;
        savePost();
    }

    public final void schedulePost(PostDetails changedPost, long publishDate) {
        Intrinsics.checkNotNullParameter(changedPost, "changedPost");
        if (!canSave(changedPost)) {
            return;
        }
        copyEditableFields(changedPost);
        // Uses the caller's publishDate with status 1, whereas the other save paths use status 0
        // or 2.
        post.datePublished = publishDate;
        post.status = 1;
        savePost();
    }

    /**
     * Same steps and values as saveAsDraft.
     */
    public final void saveDraft(PostDetails changedPost) {
        Intrinsics.checkNotNullParameter(changedPost, "changedPost");
        if (!canSave(changedPost)) {
            return;
        }
        copyEditableFields(changedPost);
        post.datePublished = System.currentTimeMillis();
        post.status = 0;
        savePost();
    }

    public final void publishPost(PostDetails changedPost) {
        Intrinsics.checkNotNullParameter(changedPost, "changedPost");
        if (!canSave(changedPost)) {
            return;
        }
        copyEditableFields(changedPost);
        // keep the original publish date of an already published post
        if (post.status != 2) {
            // For example, a post with status 0 or 1 gets the current time, while one already at
            // status 2 keeps its date.
            post.datePublished = System.currentTimeMillis();
        }
        post.status = 2;
        savePost();
    }

    public final void savePost() {
        PostDetails current = this.post;
        if (current == null) {
            return;
        }
        // The derived fields are recomputed from content on each save, so they match the content
        // being stored.
        current.strippedContent = ContentUtils.stripContent(post.content);
        post.postImg = ContentUtils.getPostImage(post.content);
        // A null localId creates the post. Otherwise the post is stamped with the current
        // dateUpdated and updated.
        if (post.localId == null) {
            postRepository.createPost(post);
            return;
        }
        post.dateUpdated = System.currentTimeMillis();
        postRepository.savePost(post);
    }

    private final void copyEditableFields(PostDetails changedPost) {
        // Only title, content, tags and dateUpdated are copied; localId, status, datePublished and
        // synced keep the held post's values.
        post.title = changedPost.title;
        post.content = changedPost.content;
        post.tags = changedPost.tags;
        post.dateUpdated = changedPost.dateUpdated;
    }

    private final boolean canSave(PostDetails changedPost) {
        // changedPost is not inspected; the only check is whether a post is currently held.
        return post != null;
    }

}
