/*
 * Room's LimitOffsetDataSource pages a query with LIMIT and OFFSET and calls convertRows with each
 * page's cursor. convertRows finds every column by name once, then builds one PostListItem per
 * row, mapping SQL NULL to null in the item's nullable fields.
 */
package unnamed;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import com.pelmebex.blogit.viewmodel.db.views.PostListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged source that turns each row of a post list or post search into a PostListItem.
 */
class SearchPostDataSource extends LimitOffsetDataSource<PostListItem> {
    /**
     * Hands the database, query, transaction flag, observer flag and table names to the base
     * class; the factory argument is not stored.
     */
    SearchPostDataSource(DataSource.Factory<Integer, PostListItem> factory, RoomDatabase database, RoomSQLiteQuery roomSQLiteQuery, boolean inTransaction, boolean registerObserver, String... strArr) {
        super(database, roomSQLiteQuery, inTransaction, registerObserver, strArr);
    }

    @Override
    protected List<PostListItem> convertRows(Cursor cursor) {
        // Column indices are looked up by name once per page rather than once per row, so the loop
        // only reads by index.
        int _cursorIndexOfLocalId = CursorUtil.getColumnIndex(cursor, "localId");
        int _cursorIndexOfBlogId = CursorUtil.getColumnIndex(cursor, "blogId");
        int _cursorIndexOfAuthorName = CursorUtil.getColumnIndex(cursor, "authorName");
        int _cursorIndexOfTitle = CursorUtil.getColumnIndex(cursor, "title");
        int _cursorIndexOfContent = CursorUtil.getColumnIndex(cursor, "content");
        int _cursorIndexOfTags = CursorUtil.getColumnIndex(cursor, "tags");
        int _cursorIndexOfDatePublished = CursorUtil.getColumnIndex(cursor, "datePublished");
        int _cursorIndexOfStatus = CursorUtil.getColumnIndex(cursor, "status");
        int _cursorIndexOfSynced = CursorUtil.getColumnIndex(cursor, "synced");
        int _cursorIndexOfPostImg = CursorUtil.getColumnIndex(cursor, "postImg");
        int _cursorIndexOfStrippedContent = CursorUtil.getColumnIndex(cursor, "strippedContent");
        // The list is sized to the page's row count so that it does not grow while rows are added.
        ArrayList<PostListItem> _result = new ArrayList<>(cursor.getCount());

        // moveToNext visits the rows in order and returns false after the last one, so an empty
        // page gives an empty list.
        while (cursor.moveToNext()) {
            PostListItem _item = new PostListItem();
            // isNull comes first because getInt on a NULL returns 0, which would turn a missing
            // localId into 0 instead of null.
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

            // These three columns are read without a null check, so a NULL in any of them becomes
            // 0 on a SQLite cursor.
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

            // Every row yields an item, even one whose nullable columns are all NULL.
            _result.add(_item);
        }
        return _result;
    }
}
