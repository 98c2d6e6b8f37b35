/*
 * Android view model for one account and blog. It sends post actions (remove, schedule,
 * unschedule, revert to draft) to a BlogRepository and then queues PostSyncService work after each
 * action that changes data. Post id lists that the repository emits on syncEvents are copied into
 * postIds and published through postIdsLive, which also clears isLoading. init stores the account
 * and blog ids and hands them, with the search query, to the repository. getPosts and getStats
 * return the repository's LiveData directly.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails;
import com.pelmebex.blogit.viewmodel.db.views.PostSummary;
import com.pelmebex.blogit.viewmodel.service.PostSyncService;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class BlogViewModel3 extends AndroidViewModel {
    public MutableLiveData<Boolean> isLoading;
    private final String logTag = BlogViewModel3.class.getName();
    private final BlogRepository repository;
    private final List<Integer> postIds = new ArrayList();
    public MutableLiveData<List<Integer>> postIdsLive = new MutableLiveData<>();
    private String accountId;
    private String blogId;

    public BlogViewModel3(Application application) {
        super(application);
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        this.isLoading = mutableLiveData;
        mutableLiveData.setValue(false);
        this.postIdsLive.setValue(this.postIds);
        BlogRepository blogRepository = new BlogRepository(application);
        this.repository = blogRepository;
        // observeForever needs no lifecycle owner, so every syncEvents emission reaches
        // onPostIdsLoaded regardless of UI state.
        blogRepository.syncEvents.observeForever(list -> onPostIdsLoaded(this, list));
    }

    /**
     * Refills postIds in place, so postIdsLive always republishes the same list instance.
     * postValue lets this run off the main thread. A null list empties the ids and leaves
     * isLoading unchanged.
     */
    public static void onPostIdsLoaded(BlogViewModel3 viewModel, List list) {
        viewModel.postIds.clear();
        if (list == null) {
            viewModel.postIdsLive.postValue(viewModel.postIds);
        } else {
            viewModel.postIds.addAll(list);
            viewModel.postIdsLive.postValue(viewModel.postIds);
            // Loading ends once a non-null list arrives.
            viewModel.isLoading.postValue(false);
        }
    }

    private void startSyncService() {
        Application application = getApplication();
        int unused = PostSyncService.NO_ERROR;
        try {
            Intent intent = new Intent(application, PostSyncService.class);
            Intrinsics.checkNotNull(application);
            // Any exception while enqueueing is caught and dropped, so the repository change made
            // by the caller stays in place even when no sync is queued.
            JobIntentService.enqueueWork(application, PostSyncService.class, 1000, intent);
        } catch (Exception e) {
        }
    }

    public LiveData<PostSummary> getPosts() {
        return this.repository.postSummaries;
    }

    public void removePost(int postId) {
        this.repository.removePost(postId);
        startSyncService();
    }

    public LiveData<AccountBlogDetails> getStats() {
        return this.repository.getAccountBlogDetails();
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getBlogId() {
        return this.blogId;
    }

    /**
     * Returns null past the end, e.g. position 2 with two ids. A negative position still reaches
     * List.get and throws IndexOutOfBoundsException.
     */
    public Integer getPostIdAt(int position) {
        if (this.postIds.size() > position) {
            return this.postIds.get(position);
        }
        return null;
    }

    public void init(String accountId2, String blogId2, String searchQuery) {
        this.accountId = accountId2;
        this.blogId = blogId2;
        // Only the account id is masked in the log; the blog id and search query are written as
        // given.
        LogUtils.log(this.logTag, MessageBuilder.concat("init: accountId: ").append(Masker.mask(accountId2)).append(" blogId: ").append(blogId2).append(" searchQuery: ").append(searchQuery).toString());
        this.repository.init(accountId2, blogId2, searchQuery);
    }

    public void schedulePost(Integer postId, long scheduledAt) {
        String message = "schedulePost: " + postId;
        this.repository.schedulePost(postId, scheduledAt);
        startSyncService();
    }

    /**
     * Reverts the post to a draft.
     */
    public void deleteDraft(Integer postId) {
        this.repository.deleteDraft(postId);
        startSyncService();
    }

    /**
     * Picks the post whose summary getPosts shows.
     */
    public void setCurrentPost(Integer postId) {
        this.repository.setCurrentPost(postId);
    }

    public void unschedulePost(Integer postId) {
        String message = "unschedulePost: " + postId;
        this.repository.unschedulePost(postId);
        startSyncService();
    }
}
