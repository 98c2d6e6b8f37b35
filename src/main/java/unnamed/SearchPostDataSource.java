package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.pelmebex.blogit.viewmodel.db.views.Post2;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged source that turns each row of a post search into a Post2.
 */
class SearchPostDataSource extends LimitOffsetDataSource<Post2> {
    SearchPostDataSource(PostDaoImpl.QueryFactory factory, RoomDatabase database, RoomSQLiteQuery roomSQLiteQuery, boolean inTransaction, boolean registerObserver, String... strArr) {
        super(database, roomSQLiteQuery, inTransaction, registerObserver, strArr);
    }

    @Override
    protected List<Post2> convertRows(Cursor cursor) {
        // Column indexes are looked up by name once per page, not once per row.
        int _cursorIndexOfLocalId = CursorHelper.getColumnIndex(cursor, "localId");
        int _cursorIndexOfBlogId = CursorHelper.getColumnIndex(cursor, "blogId");
        int _cursorIndexOfAuthorName = CursorHelper.getColumnIndex(cursor, "authorName");
        int _cursorIndexOfTitle = CursorHelper.getColumnIndex(cursor, "title");
        int _cursorIndexOfContent = CursorHelper.getColumnIndex(cursor, "content");
        int _cursorIndexOfTags = CursorHelper.getColumnIndex(cursor, "tags");
        int _cursorIndexOfDatePublished = CursorHelper.getColumnIndex(cursor, "datePublished");
        int _cursorIndexOfStatus = CursorHelper.getColumnIndex(cursor, "status");
        int _cursorIndexOfSynced = CursorHelper.getColumnIndex(cursor, "synced");
        int _cursorIndexOfPostImg = CursorHelper.getColumnIndex(cursor, "postImg");
        int _cursorIndexOfStrippedContent = CursorHelper.getColumnIndex(cursor, "strippedContent");
        // Sized to the page's row count so the list does not grow while filling.
        ArrayList<Post2> _result = new ArrayList<>(cursor.getCount());

        // Walks from the cursor's current position to its end; an empty cursor gives an empty
        // list.
        while (cursor.moveToNext()) {
            Post2 _item = new Post2();
            // For nullable columns SQL NULL becomes null, never 0 or an empty string.
            if (cursor.isNull(_cursorIndexOfLocalId)) {
                _item.localId = null;
            } else {
                _item.localId = cursor.getInt(_cursorIndexOfLocalId);
            }

            if (cursor.isNull(_cursorIndexOfBlogId)) {
                _item.blogId = null;
            } else {
                _item.blogId = cursor.getString(_cursorIndexOfBlogId);
            }

            if (cursor.isNull(_cursorIndexOfAuthorName)) {
                _item.authorName = null;
            } else {
                _item.authorName = cursor.getString(_cursorIndexOfAuthorName);
            }

            if (cursor.isNull(_cursorIndexOfTitle)) {
                _item.title = null;
            } else {
                _item.title = cursor.getString(_cursorIndexOfTitle);
            }

            // the content column is read but not kept on the item
            if (!cursor.isNull(_cursorIndexOfContent)) {
                cursor.getString(_cursorIndexOfContent);
            }

            if (cursor.isNull(_cursorIndexOfTags)) {
                _item.tags = null;
            } else {
                _item.tags = cursor.getString(_cursorIndexOfTags);
            }

            // These three columns are read with no null check, so the query is expected to always
            // give them values.
            _item.datePublished = cursor.getLong(_cursorIndexOfDatePublished);
            _item.status = cursor.getInt(_cursorIndexOfStatus);
            _item.synced = cursor.getInt(_cursorIndexOfSynced);
            if (cursor.isNull(_cursorIndexOfPostImg)) {
                _item.postImg = null;
            } else {
                _item.postImg = cursor.getString(_cursorIndexOfPostImg);
            }

            if (cursor.isNull(_cursorIndexOfStrippedContent)) {
                _item.strippedContent = null;
            } else {
                _item.strippedContent = cursor.getString(_cursorIndexOfStrippedContent);
            }

            _result.add(_item);
        }
        return _result;
    }
}
