/*
 * Exposes a CommentsRepository to the comment pager. loadAccountAndBlog stores the ids and passes
 * them to the repository's init. The list of top-level comment ids serves page lookups, and
 * setCommentLocalId picks the comment whose state getRootComment reports. dbReady and comments are
 * the repository's own LiveData, fixed at construction.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails;
import com.pelmebex.blogit.viewmodel.db.views.RootComment;

import java.util.List;

/**
 * The comment pager's model: the blog's top-level comment ids, the current one and its state,
 * over a CommentsRepository.
 */
public class CommentsViewModel extends AndroidViewModel {

    private final CommentsRepository repository;
    private String accountId;
    private String blogId;

    public final LiveData<Boolean> dbReady;
    public final LiveData<List<Integer>> comments;

    public CommentsViewModel(Application application) {
        super(application);
        repository = new CommentsRepository(application);
        dbReady = repository.getDbReadyData();
        comments = repository.rootCommentIds;
    }

    public void loadAccountAndBlog(String accountId, String blogId) {
        // The ids are kept here for getAccountId and getBlogId; the repository gets its own copy
        // through init.
        this.accountId = accountId;
        this.blogId = blogId;
        repository.init(accountId, blogId);
    }

    public LiveData<AccountBlogDetails> getAccountBlog() {
        return repository.getAccountBlogDetails();
    }

    public LiveData<RootComment> getRootComment() {
        return repository.getRootComment();
    }

    /** The id at that position of the current list, or null when there is none. */
    public Integer getCommentLocalIdAt(int position) {
        List<Integer> ids = comments.getValue();
        // Guards against a list not yet loaded and a position outside it; for example, position 3
        // of a 3-item list gives null, not an exception.
        if (ids == null || position < 0 || position >= ids.size()) {
            return null;
        }
        return ids.get(position);
    }

    public void setCommentLocalId(Integer commentLocalId) {
        repository.setCurrentCommentLocalId(commentLocalId);
    }

    public void deleteComment(Integer commentLocalId) {
        repository.deleteRootComment(commentLocalId);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBlogId() {
        return blogId;
    }
}
