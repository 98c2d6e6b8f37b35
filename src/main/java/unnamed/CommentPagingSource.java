/*
 * Maps the rows of a Room limit/offset query into CommentPreview objects for a paged comment list.
 * The base class runs the query one page at a time and hands each page's cursor to convertRows,
 * which reads the columns by name.
 */
package unnamed;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import com.pelmebex.blogit.viewmodel.db.views.CommentPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged source that turns each row of a blog's comment list into a CommentPreview.
 */
class CommentPagingSource extends LimitOffsetDataSource<CommentPreview> {
    /**
     * The query, the transaction flag, the observer flag and the table names go straight to
     * LimitOffsetDataSource, which with registerObserver true invalidates the source when any of
     * those tables change.
     */
    CommentPagingSource(DataSource.Factory<Integer, CommentPreview> factory, RoomDatabase database, RoomSQLiteQuery query, boolean inTransaction, boolean registerObserver, String... tables) {
        super(database, query, inTransaction, registerObserver, tables);
    }

    @Override
    protected List<CommentPreview> convertRows(Cursor cursor) {
        // Indexes are looked up once per page. A query lacking any of these twelve columns throws
        // IllegalArgumentException here rather than producing a partial item.
        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        int localIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localId");
        int blogIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "blogId");
        int authorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "authorName");
        int authorImgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "authorImgUrl");
        int postIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
        int postTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postTitle");
        int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
        int datePublishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datePublished");
        int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        int syncedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "synced");
        int numOfRepliesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "numOfReplies");
        // Sized to the page's row count so the list does not grow while filling.
        List<CommentPreview> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            CommentPreview item = new CommentPreview();
            // Nullable columns are checked with isNull first, so a NULL value, such as a NULL
            // localId, stays null instead of becoming a number.
            item.id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
            item.localId = cursor.isNull(localIdIndex) ? null : cursor.getInt(localIdIndex);
            item.blogId = cursor.isNull(blogIdIndex) ? null : cursor.getString(blogIdIndex);
            item.authorName = cursor.isNull(authorNameIndex) ? null : cursor.getString(authorNameIndex);
            item.authorImgUrl = cursor.isNull(authorImgUrlIndex) ? null : cursor.getString(authorImgUrlIndex);
            item.postId = cursor.isNull(postIdIndex) ? null : cursor.getString(postIdIndex);
            item.postTitle = cursor.isNull(postTitleIndex) ? null : cursor.getString(postTitleIndex);
            item.content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
            // datePublished, synced and numOfReplies are read as primitives without a null check,
            // so the item always gets a number for them.
            item.datePublished = cursor.getLong(datePublishedIndex);
            item.status = cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex);
            item.synced = cursor.getInt(syncedIndex);
            item.numOfReplies = cursor.getInt(numOfRepliesIndex);
            result.add(item);
        }
        return result;
    }
}
