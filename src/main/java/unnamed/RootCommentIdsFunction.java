package unnamed;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Turns the current blog id into the live list of its top-level comment local ids.
 */
public final class RootCommentIdsFunction implements Function<String, LiveData<List<Integer>>> {
    public final CommentsRepository owner;

    public RootCommentIdsFunction(CommentsRepository owner) {
        this.owner = owner;
    }

    @Override
    public LiveData<List<Integer>> apply(String blogId) {
        return owner.getDatabase().getCommentDao().liveTopLevelCommentIds(blogId);
    }
}
