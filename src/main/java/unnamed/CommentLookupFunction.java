/*
 * Mapping function, usable wherever an androidx Function is expected, that reaches the comment DAO
 * through the owning CommentViewModel's database.
 */
package unnamed;

import androidx.arch.core.util.Function;

import kotlin.jvm.internal.Intrinsics;

public final class CommentLookupFunction implements Function {
    public final CommentViewModel owner;

    public CommentLookupFunction(CommentViewModel owner) {
        this.owner = owner;
    }

    /**
     * Turns a comment id into commentDao.liveCommentDetail(id). A null id fails checkNotNull before
     * any lookup.
     */
    @Override
    public final Object apply(Object value) {
        // The owner serves as the BaseRepository for getDatabase, and a null owner fails the first
        // check with the message this$0.
        BaseRepository repository = this.owner;
        Integer id = (Integer) value;
        Intrinsics.checkNotNullParameter(repository, "this$0");
        CommentDao commentDao = repository.getDatabase().getCommentDao();
        Intrinsics.checkNotNull(id);
        return commentDao.liveCommentDetail(id);
    }
}
