package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.pelmebex.blogit.viewmodel.db.views.AccountAndBlogs;
import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails;
import com.pelmebex.blogit.viewmodel.service.PostSyncService;

import java.util.ArrayList;

/**
 * Holds the one post being edited for a chosen account and blog. Every observeForever registration
 * made here must be undone in onCleared, or the view model outlives its scope.
 */
public final class PostViewModel extends AndroidViewModel {

    private final String tag = "PostViewModel";

    private final PostRepository postRepository;
    private String accountId;
    private String blogId;
    private Integer blogLocalId;

    private Post post;
    private LiveData<Post> postLiveData;

    private final CommentViewModel commentRepository;

    private final MutableLiveData<Post> postData;
    private final MutableLiveData<Boolean> dbReady;

    private final Observer<Boolean> dbReadyObserver;

    private final Observer<AccountBlogDetails> blogObserver;

    public final LiveData<Boolean> getDbReady() {
        return postRepository.getDbReady();
    }

    private final Observer<Post> postObserver;

    public PostViewModel(Application application) {
        super(application);
        Intrinsics.e(application, "application");

        this.postRepository = new PostRepository(application);
        this.dbReady = new MutableLiveData<>();
        // The observers are kept in fields so that the same instances can later be passed to
        // removeObserver.
        this.dbReadyObserver = value -> onDbReadyChanged(value);
        this.blogObserver = value -> onBlogDetailsChanged(value);

        // dbReady starts false and becomes true only once blog details report a selected blog.
        final boolean init = false;
        this.dbReady.l(init);
        // These observers are not tied to a lifecycle, so onCleared must remove them.
        this.postRepository.getDbReadyLiveData().observeForever(dbReadyObserver);
        this.postRepository.getAccountBlogDetails().observeForever(blogObserver);

        this.commentRepository = new CommentViewModel(application);
        this.postData = new MutableLiveData<>();
        this.postObserver = value -> onPostChanged(value);
    }

    /**
     * Only a true value has an effect; null and false are ignored. postLiveData is kept so that
     * onCleared can detach postObserver.
     */
    private void onDbReadyChanged(Boolean value) {
        if ((value != null) && value) {

            blogLocalId = postRepository.getPostLocalId();

            // Current post
            LiveData<Post> data = postRepository.getPostByLocalId();
            postLiveData = data;

            // When the repository has no post source, no post observer is registered.
            if (data != null)
                data.observeForever(postObserver);

        }
    }

    /**
     * dbReady is true only when value and blogTitle are non-null and Intrinsics.a(blogTitle,
     * "default") is false.
     */
    private void onBlogDetailsChanged(AccountBlogDetails value) {
        boolean selected = false;

        if (value != null && value.blogTitle != null
                && !Intrinsics.a(value.blogTitle, "default")) {
            selected = true;
        }

        if (!selected) {
            dbReady.l(false);
        } else {
            dbReady.l(true);
        }

    }

    /**
     * Every emission with editState below 2 calls startEditing again. The post is stored so that
     * deletePost and onCleared can act on it.
     */
    private void onPostChanged(Post post) {
        this.post = post;
        if (post != null && post.editState < 2) {
            postRepository.startEditing(this.post);
        }

        postData.n(post);
    }

    @Override
    protected void onCleared() {
        LogUtil.logE(this.tag, "onCleared call!");

        postRepository.getDbReadyLiveData().removeObserver(this.dbReadyObserver);

        LiveData<Post> data = this.postLiveData;
        if (data != null) {
            data.removeObserver(this.postObserver);
        }

        postRepository.getAccountBlogDetails().removeObserver(this.blogObserver);
        if (this.post != null) {
            Post current = post;
            if (current.localId != null) {
                postRepository.endEditing(post);
            }
        }

        PostSyncService.ServiceStarter.enqueue(this.getApplication());
    }

    public final void addComment(String commentText) {
        Intrinsics.e(commentText, "commentText");
        // blogLocalId is still null until the database reports ready or setBlogWithLocalId runs.
        this.commentRepository.addNewComment(this.blogLocalId, commentText);
    }

    public final void deletePost() {
        if (post != null) {
            Post current = post;
            if (current.localId != null) {
                postRepository.deletePost(post.localId);
            }
        }

    }

    /**
     * Adds one entry per element of getAllPostsList, and runs a separate getBlogTitles query for
     * each account.
     */
    public final ArrayList<AccountAndBlogs> loadAccountsAndBlogs() {
        ArrayList<AccountAndBlogs> accounts = new ArrayList<>();

        for (AccountEntity entity : this.postRepository.getAllPostsList()) {

            AccountAndBlogs entry = new AccountAndBlogs();
            entry.accountId = entity.accountId;
            entry.name = entity.name;
            entry.email = entity.email;
            entry.blogTitles = this.postRepository.getBlogTitles(entry.accountId);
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

    /**
     * Each call builds a new switchMap. While the database is not ready the source is null, so
     * nothing is emitted.
     */
    public final LiveData<String> getBlogTags() {
        LiveData data = Transformations.switchMap(postRepository.getDbReady(),
                ready -> ready != null && ready ? postRepository.getBlogTags() : null);

        Intrinsics.d(data, "switchMap(postRepository.getDbReady()) { dbReady ->\n\n            if (dbReady != null && dbReady) {\n                postRepository.blogTags\n            } else\n                null\n        }");

        return data;
    }

    public final LiveData<String> getBlogTitle() {

        LiveData data = Transformations.switchMap(postRepository.getDbReady(),
                ready -> ready != null && ready ? postRepository.getBlogTitle() : null);

        Intrinsics.d(data, "switchMap(postRepository.getDbReady()) { dbReady ->\n\n            if (dbReady != null && dbReady) {\n                postRepository. blogTitle\n            } else\n                null\n        }");

        return data;

    }

    public final MutableLiveData<Boolean> getDbReadyLiveData() {
        return this.dbReady;
    }

    public final LiveData<Post> getPostLiveData() {
        return this.postData;
    }

    public final Integer getLocalBlogId() {
        return this.blogLocalId;
    }

    /**
     * The new Post has no localId, so the next savePost inserts it rather than updating it.
     */
    public final void startNewPost(String accountId, String blogId) {
        Intrinsics.e(accountId, "accountId");
        Intrinsics.e(blogId, "blogId");
        this.accountId = accountId;
        this.blogId = blogId;
        postRepository.selectBlog(accountId, blogId);
        commentRepository.setBlogContext(accountId, blogId);
        Post post = new Post();
        this.post = post;
        post.status = 0;
        MutableLiveData<Post> data = this.postData;
        Post current = this.post;
        data.l(current);
    }

    /**
     * Only this entry point sets blogLocalId directly; setBlogWithId leaves it unchanged.
     */
    public final void setBlogWithLocalId(String accountId, String blogId,
                                         int localId) {
        Intrinsics.e(accountId, "accountId");
        Intrinsics.e(blogId, "blogId");
        this.accountId = accountId;
        this.blogId = blogId;
        this.blogLocalId = localId;

        postRepository.selectBlogWithPostId(accountId, blogId, localId);
        commentRepository.setBlogContext(accountId, blogId);
    }

    public final void setBlogWithId(String accountId, String blogId, long postId) {
        Intrinsics.e(accountId, "accountId");
        Intrinsics.e(blogId, "blogId");
        this.accountId = accountId;
        this.blogId = blogId;
        this.postRepository.selectBlogWithPendingPost(accountId, blogId, postId);
        this.commentRepository.setBlogContext(accountId, blogId);
    }

    public final boolean hasBlog() {
        return this.accountId != null && this.blogId != null;
    }

    public final void saveAsDraft(Post changedPost) {
        Intrinsics.e(changedPost, "changedPost");
        // Every save path silently does nothing while no post is loaded.
        if (!canSave(changedPost)) {
            return;
        }
        // The edited fields are copied onto this.post; changedPost itself is never stored.
        copyEditableFields(changedPost);
        Intrinsics.j("saveAsDraft: ", changedPost.localId);
        int initMarker = TimeUtils.initMarker;
        post.publishDate = System.currentTimeMillis();
        post.status = 0;
        savePost();
    }

    /**
     * The caller's publishDate is stored unchecked, and status becomes 1. Draft saves use 0 and
     * publishPost uses 2.
     */
    public final void schedulePost(Post changedPost, long publishDate) {
        Intrinsics.e(changedPost, "changedPost");
        if (!canSave(changedPost)) {
            return;
        }
        copyEditableFields(changedPost);
        post.publishDate = publishDate;
        post.status = 1;
        savePost();
    }

    public final void saveDraft(Post changedPost) {
        Intrinsics.e(changedPost, "changedPost");
        if (!canSave(changedPost)) {
            return;
        }
        copyEditableFields(changedPost);
        int initMarker = TimeUtils.initMarker;
        post.publishDate = System.currentTimeMillis();
        post.status = 0;
        savePost();
    }

    public final void publishPost(Post changedPost) {
        Intrinsics.e(changedPost, "changedPost");
        if (!canSave(changedPost)) {
            return;
        }
        copyEditableFields(changedPost);
        // keep the original publish date of an already published post
        if (post.status != 2) {
            int initMarker = TimeUtils.initMarker;
            post.publishDate = System.currentTimeMillis();
        }
        post.status = 2;
        savePost();
    }

    /**
     * Summary and thumbnail are recomputed from the content on every save. An insert keeps the
     * copied updatedDate; an update overwrites it with the current time.
     */
    public final void savePost() {
        Post current = this.post;
        if (current == null) {
            return;
        }
        current.summary = ContentParser.extractSummary(post.content);
        post.thumbnail = ContentParser.extractThumbnail(post.content);
        if (post.localId == null) {
            postRepository.insertPost(post);
            return;
        }
        int initMarker = TimeUtils.initMarker;
        post.updatedDate = System.currentTimeMillis();
        postRepository.updatePost(post);
    }

    private final void copyEditableFields(Post changedPost) {
        post.title = changedPost.title;
        post.content = changedPost.content;
        post.labels = changedPost.labels;
        post.updatedDate = changedPost.updatedDate;
    }

    /**
     * Only the loaded post is checked; changedPost is not inspected.
     */
    private final boolean canSave(Post changedPost) {
        return post != null;
    }

}
