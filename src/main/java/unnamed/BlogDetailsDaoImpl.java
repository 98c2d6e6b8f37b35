/*
 * Room data access for the BlogDetails table and its join with AccountBlog. The constructor builds
 * three reusable statement helpers on one RoomDatabase: an insert adapter, an update adapter and a
 * shared delete statement. The write methods run a helper inside a begin, mark-successful, end
 * transaction, through CoroutinesRoom for suspend callers or directly in deleteOrphanBlogs. The
 * read methods take a pooled RoomSQLiteQuery, bind their arguments and map cursor columns by name
 * into BlogDetails, BlogTitle or AccountBlogDetails. The LiveData variants keep their bound
 * statement and rerun it whenever BlogDetails or AccountBlog is invalidated.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelmebex.blogit.viewmodel.db.entity.BlogDetails;
import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails;
import com.pelmebex.blogit.viewmodel.db.views.BlogTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspend-style methods take a Kotlin Continuation and return Object so that they can suspend,
 * while getBlogTitlesForAccount and deleteOrphanBlogs block the calling thread.
 */
public final class BlogDetailsDaoImpl implements BlogDao {
    /**
     * The one database that every adapter, statement and query in this class is bound to; the
     * constructor passes this same instance to each helper.
     */
    private final RoomDatabase database;

    /**
     * Writes a whole BlogDetails row with INSERT OR REPLACE, so when an insert would break a
     * uniqueness constraint SQLite deletes the conflicting row and inserts the new one instead of
     * failing.
     */
    private final EntityInsertionAdapter < BlogDetails > __insertionAdapterOfBlogDetails;
    /**
     * Updates the row whose id matches the entity's id; UPDATE OR ABORT makes a constraint
     * violation fail the statement.
     */
    private final EntityDeletionOrUpdateAdapter < BlogDetails > __updateAdapterOfBlogDetails;

    /**
     * Delete statement with no parameters, compiled once and handed out through acquire and
     * release so repeated deleteOrphanBlogs calls reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOrphanBlogs;

    /**
     * Only builds the helpers and runs no SQL; each createQuery string is compiled when its helper
     * is first acquired.
     */
    public BlogDetailsDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.__insertionAdapterOfBlogDetails = new EntityInsertionAdapter < BlogDetails > (__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BlogDetails` (`id`,`etag`,`postsEtag`,`commentsEtag`,`pagesEtag`,`title`,`summary`,`isPublic`,`blogURL`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlogDetails value) {
                // Placeholders 1 to 10 follow the column list in createQuery, and each nullable
                // String field is written as SQL NULL when it is null.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.etag == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.etag);
                }
                if (value.postsEtag == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.postsEtag);
                }
                if (value.commentsEtag == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.commentsEtag);
                }
                if (value.pagesEtag == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.pagesEtag);
                }
                if (value.title == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.title);
                }
                if (value.summary == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.summary);
                }
                // isPublic has no null branch and is bound as an integer; the read methods map it
                // back with getInt.
                stmt.bindLong(8, value.isPublic);
                if (value.blogURL == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.blogURL);
                }
                if (value.tags == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.tags);
                }
            }
        };
        this.__updateAdapterOfBlogDetails = new EntityDeletionOrUpdateAdapter < BlogDetails > (__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `BlogDetails` SET `id` = ?,`etag` = ?,`postsEtag` = ?,`commentsEtag` = ?,`pagesEtag` = ?,`title` = ?,`summary` = ?,`isPublic` = ?,`blogURL` = ?,`tags` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlogDetails value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.etag == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.etag);
                }
                if (value.postsEtag == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.postsEtag);
                }
                if (value.commentsEtag == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.commentsEtag);
                }
                if (value.pagesEtag == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.pagesEtag);
                }
                if (value.title == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.title);
                }
                if (value.summary == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.summary);
                }
                stmt.bindLong(8, value.isPublic);
                if (value.blogURL == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.blogURL);
                }
                if (value.tags == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.tags);
                }
                // Placeholder 11 is the WHERE id = ? key, bound from the same id as placeholder 1,
                // so the matched row keeps its id. A null id binds NULL, and id = NULL is never
                // true in SQL, so such an update matches no row.
                if (value.id == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.id);
                }
            }
        };
        this.__preparedStmtOfDeleteOrphanBlogs = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes each BlogDetails row that no AccountBlog row points to: a blog with id
                // b1 is deleted when no AccountBlog has blogId b1, while a blog linked from any
                // account stays.
                return "delete from BlogDetails where not exists (select 1 from AccountBlog ab where ab.blogId = BlogDetails.id)";
            }
        };
    }

    /**
     * Suspend insert; a row that conflicts on a unique key is replaced rather than rejected.
     */
    @Override
    public Object insertBlog(BlogDetails blog, Continuation<? super Unit> $completion) {
        // The true argument is Room's inTransaction flag, so the callable runs in Room's
        // transaction context; the Continuation resumes the caller once call() returns or throws.
        return CoroutinesRoom.execute(this.database, true, new Callable < Unit > () {
            @Override
            public Unit call() throws Exception {
                // Steps are ordered: setTransactionSuccessful() runs only after insert() returns, and endTransaction() runs in finally. An
                // exception from insert() therefore skips setTransactionSuccessful() but still reaches endTransaction().
                BlogDetailsDaoImpl.this.database.beginTransaction();
                try {
                    BlogDetailsDaoImpl.this.__insertionAdapterOfBlogDetails.insert(blog);
                    BlogDetailsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BlogDetailsDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Suspend update that finds its row by blog.id.
     */
    @Override
    public Object updateBlog(BlogDetails blog, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable < Unit > () {
            @Override
            public Unit call() throws Exception {
                // Same ordering as insertBlog: setTransactionSuccessful() only when handle returns normally, endTransaction() on every
                // path.
                BlogDetailsDaoImpl.this.database.beginTransaction();
                try {
                    // handle() returns the number of affected rows, which is dropped here, so
                    // updating an id that is not stored completes without error.
                    BlogDetailsDaoImpl.this.__updateAdapterOfBlogDetails.handle(blog);
                    BlogDetailsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BlogDetailsDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Suspend lookup of one blog by id that resolves to null when no row matches.
     */
    @Override
    public Object getBlogDetails(String blogId, Continuation<? super BlogDetails> $completion) {
        // acquire takes a query object from Room's shared pool, sized here for one argument; it
        // goes back to the pool through release() in the finally block below.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM BlogDetails blog where blog.id = ?", 1);
        int _argIndex = 1;
        // A null blogId binds SQL NULL, and blog.id = NULL matches no row, so the result is null.
        if (blogId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, blogId);
        }
        // CoroutinesRoom.execute cancels this signal if the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // false is the inTransaction flag, so this read opens no transaction.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable < BlogDetails > () {
            @Override
            public BlogDetails call() throws Exception {
                // The false argument tells DBUtil not to copy the cursor into memory, so rows are
                // read straight from the query.
                final Cursor _cursor = DBUtil.query(BlogDetailsDaoImpl.this.database, statement, false, null);
                try {
                    // Columns are found by name, so the column order of SELECT * does not matter;
                    // if a column is missing, getColumnIndexOrThrow throws before any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    final int _cursorIndexOfPostsEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "postsEtag");
                    final int _cursorIndexOfCommentsEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "commentsEtag");
                    final int _cursorIndexOfPagesEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesEtag");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
                    final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
                    final int _cursorIndexOfBlogURL = CursorUtil.getColumnIndexOrThrow(_cursor, "blogURL");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final BlogDetails _result;
                    // Only the first row is mapped; when nothing matches, the result is null
                    // rather than an empty BlogDetails.
                    if (_cursor.moveToFirst()) {
                        _result = new BlogDetails();
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _result.id = null;
                        } else {
                            _result.id = _cursor.getString(_cursorIndexOfId);
                        }
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _result.etag = null;
                        } else {
                            _result.etag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        if (_cursor.isNull(_cursorIndexOfPostsEtag)) {
                            _result.postsEtag = null;
                        } else {
                            _result.postsEtag = _cursor.getString(_cursorIndexOfPostsEtag);
                        }
                        if (_cursor.isNull(_cursorIndexOfCommentsEtag)) {
                            _result.commentsEtag = null;
                        } else {
                            _result.commentsEtag = _cursor.getString(_cursorIndexOfCommentsEtag);
                        }
                        if (_cursor.isNull(_cursorIndexOfPagesEtag)) {
                            _result.pagesEtag = null;
                        } else {
                            _result.pagesEtag = _cursor.getString(_cursorIndexOfPagesEtag);
                        }
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _result.title = null;
                        } else {
                            _result.title = _cursor.getString(_cursorIndexOfTitle);
                        }
                        if (_cursor.isNull(_cursorIndexOfSummary)) {
                            _result.summary = null;
                        } else {
                            _result.summary = _cursor.getString(_cursorIndexOfSummary);
                        }
                        // Read as a plain int with no null branch, matching how insert and update
                        // write it with bindLong.
                        _result.isPublic = _cursor.getInt(_cursorIndexOfIsPublic);
                        if (_cursor.isNull(_cursorIndexOfBlogURL)) {
                            _result.blogURL = null;
                        } else {
                            _result.blogURL = _cursor.getString(_cursorIndexOfBlogURL);
                        }
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _result.tags = null;
                        } else {
                            _result.tags = _cursor.getString(_cursorIndexOfTags);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed before release() is called on the statement, and both run on
                    // the success and the failure path.
                    _cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Blocking read that returns the id and title of each blog linked to the account, sorted by
     * title.
     */
    @Override
    public List < BlogTitle > getBlogTitlesForAccount(String accountId) {
        // The join keeps only BlogDetails rows that have an AccountBlog row for this accountId,
        // and only the id and title columns are selected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT blog.id, blog.title FROM BlogDetails blog, AccountBlog ab where ab.accountId = ? and ab.blogId = blog.id  order by blog.title", 1);
        _statement.bindString(1, accountId);
        // Room's guard against running this blocking query while a suspending transaction is in
        // progress; it throws instead of running the query.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            // Presized to the cursor's row count; an account with no linked blogs yields an empty
            // list, not null.
            final List < BlogTitle > _result = new ArrayList < BlogTitle > (_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BlogTitle _item;
                _item = new BlogTitle();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getString(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // As in getBlogDetails, the cursor is closed before release(), whether or not reading
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData that reruns the query whenever BlogDetails or AccountBlog changes while it
     * is observed, so the list follows inserts, updates and deleteOrphanBlogs.
     */
    @Override
    public LiveData < List < BlogDetails >> getBlogsForAccount(String accountId) {
        // The statement is acquired and bound once here, outside call(), so every rerun uses the
        // same accountId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT blog.* FROM BlogDetails blog, AccountBlog ab where ab.accountId = ? and ab.blogId = blog.id order by blog.title", 1);
        int _argIndex = 1;
        if (accountId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountId);
        }
        // The table names tell the InvalidationTracker what to watch, and a table left out would
        // not trigger a refresh; the false argument means each rerun reads without a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] {
            "BlogDetails",
            "AccountBlog"
        },false,new Callable < List < BlogDetails >> () {
            @Override
            public List < BlogDetails > call() throws Exception {
                final Cursor _cursor = DBUtil.query(BlogDetailsDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    final int _cursorIndexOfPostsEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "postsEtag");
                    final int _cursorIndexOfCommentsEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "commentsEtag");
                    final int _cursorIndexOfPagesEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesEtag");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
                    final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
                    final int _cursorIndexOfBlogURL = CursorUtil.getColumnIndexOrThrow(_cursor, "blogURL");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    // Every rerun builds a new list, and zero matching rows give an empty list.
                    final List < BlogDetails > _result = new ArrayList < BlogDetails > (_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BlogDetails _item;
                        _item = new BlogDetails();
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _item.id = null;
                        } else {
                            _item.id = _cursor.getString(_cursorIndexOfId);
                        }
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _item.etag = null;
                        } else {
                            _item.etag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        if (_cursor.isNull(_cursorIndexOfPostsEtag)) {
                            _item.postsEtag = null;
                        } else {
                            _item.postsEtag = _cursor.getString(_cursorIndexOfPostsEtag);
                        }
                        if (_cursor.isNull(_cursorIndexOfCommentsEtag)) {
                            _item.commentsEtag = null;
                        } else {
                            _item.commentsEtag = _cursor.getString(_cursorIndexOfCommentsEtag);
                        }
                        if (_cursor.isNull(_cursorIndexOfPagesEtag)) {
                            _item.pagesEtag = null;
                        } else {
                            _item.pagesEtag = _cursor.getString(_cursorIndexOfPagesEtag);
                        }
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _item.title = null;
                        } else {
                            _item.title = _cursor.getString(_cursorIndexOfTitle);
                        }
                        if (_cursor.isNull(_cursorIndexOfSummary)) {
                            _item.summary = null;
                        } else {
                            _item.summary = _cursor.getString(_cursorIndexOfSummary);
                        }
                        _item.isPublic = _cursor.getInt(_cursorIndexOfIsPublic);
                        if (_cursor.isNull(_cursorIndexOfBlogURL)) {
                            _item.blogURL = null;
                        } else {
                            _item.blogURL = _cursor.getString(_cursorIndexOfBlogURL);
                        }
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _item.tags = null;
                        } else {
                            _item.tags = _cursor.getString(_cursorIndexOfTags);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed; the statement stays acquired for the next rerun.
                    _cursor.close();
                }
            }

            // release() is deferred to finalize because call() reuses this same bound statement on every
            // run.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * LiveData for one account and blog pair: it emits null when the account has no AccountBlog
     * row for blogId, or else the blogId, hasAdminAccess, title and picasaAlbumId of the first
     * matching row.
     */
    @Override
    public LiveData < AccountBlogDetails > getBlogAccountView(String accountId, String blogId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT ab.blogId, ab.hasAdminAccess, blog.title, ab.picasaAlbumId FROM BlogDetails blog, AccountBlog ab where ab.accountId = ? and ab.blogId = blog.id and ab.blogId = ?", 2);
        int _argIndex = 1;
        if (accountId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountId);
        }
        // Placeholder 2 is the ab.blogId = ? condition; binds follow the order of the ? marks in
        // the SQL.
        _argIndex = 2;
        if (blogId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, blogId);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[] {
                "BlogDetails",
                "AccountBlog"
        },false,new Callable < AccountBlogDetails > () {
            @Override
            public AccountBlogDetails call() throws Exception {
                final Cursor _cursor = DBUtil.query(BlogDetailsDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
                    final int _cursorIndexOfHasAdminAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAdminAccess");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfPicasaAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "picasaAlbumId");
                    final AccountBlogDetails _result;
                    // Only the first row is mapped; with no match the LiveData emits null.
                    if (_cursor.moveToFirst()) {
                        _result = new AccountBlogDetails();
                        if (_cursor.isNull(_cursorIndexOfBlogId)) {
                            _result.blogId = null;
                        } else {
                            _result.blogId = _cursor.getString(_cursorIndexOfBlogId);
                        }
                        // hasAdminAccess is read as an int with no null branch, so callers get a
                        // number rather than a boolean.
                        _result.hasAdminAccess = _cursor.getInt(_cursorIndexOfHasAdminAccess);
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _result.title = null;
                        } else {
                            _result.title = _cursor.getString(_cursorIndexOfTitle);
                        }
                        if (_cursor.isNull(_cursorIndexOfPicasaAlbumId)) {
                            _result.picasaAlbumId = null;
                        } else {
                            _result.picasaAlbumId = _cursor.getString(_cursorIndexOfPicasaAlbumId);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // This release matches the acquire at the top of the method; it waits for finalization
            // because the LiveData may call call() again at any later time.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking cleanup that deletes BlogDetails rows no AccountBlog refers to; blogs only leave
     * once their last AccountBlog link is gone.
     */
    @Override
    public void deleteOrphanBlogs() {
        // Order matters: setTransactionSuccessful() runs only after executeUpdateDelete returns. In finally, endTransaction() runs and
        // then the shared statement is released, on the success and the failure path.
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; it has no parameters, so nothing is
        // bound before it runs.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOrphanBlogs.acquire();
        this.database.beginTransaction();
        try {
            // The returned count of deleted rows is not used.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.__preparedStmtOfDeleteOrphanBlogs.release(_stmt);
        }
    }
}
