/*
 * Screen-level view model for a comment thread that hands every call to a CommentViewModel built
 * from the application. The setters and init pass ids down to that object. The getters return its
 * LiveData for the account details, the root comment and the thread list. The loading flag starts
 * false, and nothing here changes it.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails;
import com.pelmebex.blogit.viewmodel.db.views.CommentPreview;
import com.pelmebex.blogit.viewmodel.db.views.CommentView;

import java.util.List;

public class BlogViewModel2 extends AndroidViewModel {

    private CommentViewModel repository;
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    public BlogViewModel2(Application application) {
        super(application);
        // Built here, so each BlogViewModel2 holds its own repository and the ids set on it.
        repository = new CommentViewModel(application);
    }

    public void setAccountId(String id) {
        repository.setAccountId(id);
    }

    public void setRootCommentId(Integer id) {
        repository.setRootCommentId(id);
    }

    public LiveData<AccountBlogDetails> getAccountLiveData() {
        return repository.getBlogDetails();
    }

    public LiveData<List<CommentView>> getCommentsLiveData() {
        return repository.getCommentsThread();
    }

    public LiveData<CommentPreview> getBlogLiveData() {
        return repository.getRootComment();
    }

    public void init(String newAccountId, String newBlogId, Integer newCommentId) {
        String LOG_TAG = "init";
        String debugInfo = LOG_TAG + ": accountId: " + newAccountId + " blogId: " + newBlogId + " rootCommentLocalId: " + newCommentId;

        // Passes account, blog and root comment id together in one call, instead of through the
        // separate setters.
        repository.initialize(newAccountId, newBlogId, newCommentId);
    }

    /** Nothing in the thread screen loads on its own, so this stays false. */
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * No parent id is passed, so the comment being answered comes from state the repository
     * already holds.
     */
    public void sendComment(String text) {
        repository.addReplyComment(text);
    }

    public void deleteComment(Integer commentLocalId) {
        repository.delComment(commentLocalId);
    }
}
