/*
 * Stores, reads and observes blog posts in the PostDetails table of a Room database, and also
 * reads and writes the postsEtag column of BlogDetails. Writes use entity adapters and shared
 * statements set up once in the constructor, and each write runs inside its own transaction.
 * Suspending methods go through CoroutinesRoom.execute, while blocking methods first assert that
 * they are not inside a suspending transaction. Reads map cursor rows into PostDetails,
 * PostSummary, AccountBlog, id lists or counts, by column name for multi-column results and by
 * position 0 for single-column ones. The observing variants wrap a bound query in a Flow, or in
 * LiveData over that Flow, which re-runs whenever a listed table changes. Several update
 * statements move the integer synced and status columns between numeric values, and the sync
 * queries select posts whose synced is below 1, or is anything but 1.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelmebex.blogit.viewmodel.db.entity.AccountBlog;
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails;
import com.pelmebex.blogit.viewmodel.db.views.PostListItem;
import com.pelmebex.blogit.viewmodel.db.views.PostSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class PostDetailsDao implements PostDao {

    /**
     * The one database that every adapter, shared statement and query here is bound to. It also
     * supplies the transaction calls and the suspending-transaction check that each method runs,
     * so all reads and writes in this class share its connection handling.
     */
    private final RoomDatabase __db;

    /**
     * Used only by insert. Its bind writes all 22 PostDetails columns in the same order as the
     * column list in its INSERT OR REPLACE text. A row that conflicts with an existing one on a
     * unique key therefore replaces that row instead of failing the insert.
     */
    private final EntityInsertionAdapter<PostDetails> insertionAdapter;
    /**
     * Used only by remove. It binds nothing but localId, so a PostDetails passed to remove only
     * needs its localId set. Every other field of that object is ignored when the DELETE runs.
     */
    private final EntityDeletionOrUpdateAdapter<PostDetails> deletionAdapter;
    /**
     * Used only by update. It binds all 22 columns as SET values and then localId again as a 23rd
     * parameter for the WHERE clause. It therefore rewrites every column of the single row whose
     * localId matches the object's.
     */
    private final EntityDeletionOrUpdateAdapter<PostDetails> updateAdapter;

    /**
     * Each shared statement below holds one fixed SQL text that is compiled on first acquire and
     * reused while no other caller holds it. Every method that uses one acquires it, binds its own
     * arguments, executes, and releases it in a finally block so that later callers can take it
     * again.
     */
    private final SharedSQLiteStatement clearIdStatement;
    private final SharedSQLiteStatement updatePostStatusStatement;
    private final SharedSQLiteStatement updateSyncedStatement;
    private final SharedSQLiteStatement updateBlogEtagStatement;
    private final SharedSQLiteStatement resetSyncedStatement;
    private final SharedSQLiteStatement normalizeSyncedStatement;
    private final SharedSQLiteStatement markPublishedStatement;
    private final SharedSQLiteStatement revertPublishedStatement;

    /**
     * Creates the three entity adapters and the eight shared statements against the given
     * database. No SQL runs here: each object only supplies its query text and bind logic, which
     * are used when the matching method later acquires or handles it.
     */
    public PostDetailsDao(RoomDatabase __db) {
        this.__db = __db;
        // Parameter positions 1 to 22 follow the column list in createQuery below. Each
        // reference-typed field binds SQL NULL when it is null and its value otherwise. The two
        // location doubles, the two dates, status and synced are passed straight to bindDouble or
        // bindLong with no null branch.
        this.insertionAdapter = new EntityInsertionAdapter<PostDetails>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, PostDetails value) {
                if (value.localId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.localId);
                }
                if (value.blogId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.blogId);
                }
                if (value.id == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.id);
                }
                if (value.etag == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.etag);
                }
                if (value.authorProfileId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.authorProfileId);
                }
                if (value.authorName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.authorName);
                }
                if (value.authorImgUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.authorImgUrl);
                }
                if (value.title == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.content);
                }
                if (value.metadata == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.metadata);
                }
                if (value.tags == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.tags);
                }
                if (value.locationName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.locationName);
                }
                stmt.bindDouble(13, value.locationLat);
                stmt.bindDouble(14, value.locationLng);
                if (value.locationSpan == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.locationSpan);
                }
                stmt.bindLong(16, value.datePublished);
                stmt.bindLong(17, value.dateUpdated);
                stmt.bindLong(18, value.status);
                stmt.bindLong(19, value.synced);
                if (value.postUrl == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.postUrl);
                }
                if (value.postImg == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.postImg);
                }
                if (value.strippedContent == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.strippedContent);
                }
            }

            @Override
            public String createQuery() {
                // The 22 placeholders are filled by position, by the bind method above. Adding,
                // removing or reordering a column means changing this list, every bind index in
                // the insertion adapter, and the matching indices in the update adapter, or values
                // land in the wrong columns.
                return "INSERT OR REPLACE INTO `PostDetails` (`localId`,`blogId`,`id`,`etag`,`authorProfileId`,`authorName`,`authorImgUrl`,`title`,`content`,`metadata`,`tags`,`locationName`,`locationLat`,`locationLng`,`locationSpan`,`datePublished`,`dateUpdated`,`status`,`synced`,`postUrl`,`postImg`,`strippedContent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PostDetails>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, PostDetails value) {
                // A null localId binds NULL. Since localId = NULL is never true in SQL, the DELETE
                // then matches no row and removes nothing, and no error is raised.
                if (value.localId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.localId);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `PostDetails` WHERE `localId` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PostDetails>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, PostDetails value) {
                // Positions 1 to 22 mirror the insertion adapter exactly, so the SET list and the
                // INSERT column list must be kept in the same order whenever a column changes.
                if (value.localId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.localId);
                }
                if (value.blogId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.blogId);
                }
                if (value.id == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.id);
                }
                if (value.etag == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.etag);
                }
                if (value.authorProfileId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.authorProfileId);
                }
                if (value.authorName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.authorName);
                }
                if (value.authorImgUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.authorImgUrl);
                }
                if (value.title == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.content);
                }
                if (value.metadata == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.metadata);
                }
                if (value.tags == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.tags);
                }
                if (value.locationName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.locationName);
                }
                stmt.bindDouble(13, value.locationLat);
                stmt.bindDouble(14, value.locationLng);
                if (value.locationSpan == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.locationSpan);
                }
                stmt.bindLong(16, value.datePublished);
                stmt.bindLong(17, value.dateUpdated);
                stmt.bindLong(18, value.status);
                stmt.bindLong(19, value.synced);
                if (value.postUrl == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.postUrl);
                }
                if (value.postImg == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.postImg);
                }
                if (value.strippedContent == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.strippedContent);
                }
                // Position 23 is the key in the WHERE clause. It repeats localId, so the row is
                // found by the same value that position 1 writes back, and localId itself stays
                // unchanged. A null localId matches no row, and nothing is updated.
                if (value.localId == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, value.localId);
                }
            }

            @Override
            public String createQuery() {
                // UPDATE OR ABORT stops the statement and undoes its own changes if a constraint
                // fails. The exception then leaves update before setTransactionSuccessful, so the
                // surrounding transaction is rolled back too.
                return "UPDATE OR ABORT `PostDetails` SET `localId` = ?,`blogId` = ?,`id` = ?,`etag` = ?,`authorProfileId` = ?,`authorName` = ?,`authorImgUrl` = ?,`title` = ?,`content` = ?,`metadata` = ?,`tags` = ?,`locationName` = ?,`locationLat` = ?,`locationLng` = ?,`locationSpan` = ?,`datePublished` = ?,`dateUpdated` = ?,`status` = ?,`synced` = ?,`postUrl` = ?,`postImg` = ?,`strippedContent` = ? WHERE `localId` = ?";
            }
        };
        this.updateBlogEtagStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Targets BlogDetails rather than PostDetails. Parameter 1 is the new postsEtag
                // and parameter 2 is the blog id, which matches the bind order in updateBlogEtag.
                // getPostsEtag reads the same column back.
                return "update BlogDetails set postsEtag = ? where id = ?";
            }
        };
        this.updatePostStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Any status change made through this statement also sets synced to 0. That puts
                // the row back into the results of findAccountBlogs, findAccountIdsToSync and
                // getUnsyncedPosts, which all select posts whose synced is below 1.
                return "update PostDetails set status = ?, synced = 0 where localId = ?";
            }
        };
        this.markPublishedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The second condition makes a repeated call do nothing. With datePublished 500
                // already stored and status already 1, binding 500 again matches no row, so synced
                // is not reset to 0. A different date, or any status other than 1, lets the update
                // run and sets synced to 0.
                return "update PostDetails set datePublished = ?, status = 1, synced = 0 where localId = ? and (datePublished != ? or status != 1 )";
            }
        };
        this.revertPublishedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only a row whose status is 1 is changed. It receives the given datePublished,
                // status 0 and synced 0. Rows with any other status, or with no matching localId,
                // are left as they are.
                return "update PostDetails set datePublished = ?, status = 0, synced = 0 where localId = ? and status = 1";
            }
        };
        this.updateSyncedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets synced for one row to whatever value the caller passes. Unlike the status
                // statements, it leaves status and datePublished untouched.
                return " update PostDetails set synced = ? where localId = ? ";
            }
        };
        this.resetSyncedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Moves every row whose synced is 2 to synced 0 in one pass, with nothing to bind.
                // Rows with any other synced value keep it.
                return " update PostDetails set synced = 0 where synced = 2 ";
            }
        };
        this.normalizeSyncedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Maps the higher synced values back down. 3 becomes -1, 4 becomes 0, 5 becomes 1,
                // and any other value of 3 or more, such as 7, falls to the ELSE branch and
                // becomes 0. Rows with synced below 3 are excluded by the WHERE clause and keep
                // their value.
                return " update PostDetails set synced = CASE synced                WHEN 3 then -1                WHEN 4 then 0                 WHEN 5 then 1              ELSE 0            END where synced >= 3 ";
            }
        };
        this.clearIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets the remote id of one post to NULL and overwrites its etag with a fixed
                // literal. Once id is NULL, the row drops out of findIdsByBlogId and
                // setSyncingForIds, which both require id is not null, and getPostIdByLocalId
                // returns null for it.
                return " update PostDetails set id = null, etag = '' where localId = ? ";
            }
        };
    }

    @Override
    public Object insert(final PostDetails post, final Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(__db, true, (Callable<Long>) () -> {
            __db.beginTransaction();
            try {
                long _result = insertionAdapter.insertAndReturnId(post);
                // The transaction is marked successful only after the insert returns. If
                // insertAndReturnId throws, this line is skipped and endTransaction in the finally
                // block rolls the insert back.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        }, continuation);
    }

    @Override
    public void remove(PostDetails data) {
        // Blocking call. The assertion throws when the calling thread is inside a suspending Room
        // transaction, before any transaction is opened here.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds localId through deletionAdapter and runs the DELETE. A post whose
            // localId matches no row deletes nothing, and the count that handle returns is not
            // passed back to the caller.
            deletionAdapter.handle(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Object update(final PostDetails post, final Continuation<? super Unit> continuation) {
        // Follows the same pattern as insert but goes through updateAdapter. The changed-row count
        // from handle is dropped, so a post whose localId matches no row leaves the table as it
        // was and the call still completes with Unit.
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            __db.beginTransaction();
            try {
                updateAdapter.handle(post);
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
            }
        }, continuation);
    }

    /**
     * SYNC STUFF
     */

    @Override
    public Object normalizeSynced(final Continuation<? super Unit> continuation) {
        // The shared statement is acquired before the transaction opens and released in finally
        // after the transaction ends. It is therefore handed back even when executeUpdateDelete
        // throws.
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            final SupportSQLiteStatement _stmt = normalizeSyncedStatement.acquire();
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
                normalizeSyncedStatement.release(_stmt);
            }
        }, continuation);
    }

    @Override
    public void updateSynced(int localId, int synced) {
        // Blocking call. Arguments are bound in SQL order, synced at position 1 and localId at
        // position 2, which is the reverse of the method's parameter order. Swapping them would
        // write the localId into synced for an unrelated row.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateSyncedStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, synced);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, localId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            updateSyncedStatement.release(_stmt);
        }
    }

    @Override
    public Object findIdsByBlogId(final String blogId, final Continuation<? super List<String>> continuation) {
        // Returns only rows that have a remote id. A null blogId binds NULL, and because blogId =
        // NULL is never true, the result is then an empty list rather than an error.
        final String sql = "SELECT id FROM PostDetails where blogId = ? and id is not null ";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        if (blogId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, blogId);
        }

        // A read with inTransaction false and a new CancellationSignal, so cancelling the calling
        // coroutine can cancel the query while it runs. The statement was bound above, before the
        // callable is scheduled.
        return CoroutinesRoom.execute(__db, false, new CancellationSignal(), (Callable<List<String>>) () -> {
            Cursor _cursor = DBUtil.query(__db, statement, false, null);

            try {
                // The list is presized to the cursor's row count. The null branch in the loop
                // cannot fire here, because the WHERE clause already excludes rows whose id is
                // null.
                final List<String> _result = new ArrayList<>(_cursor.getCount());

                String _item;

                while (_cursor.moveToNext()) {
                    if (_cursor.isNull(0)) {
                        _item = null;
                    } else {
                        _item = _cursor.getString(0);
                    }
                    _result.add(_item);
                }

                return _result;
            } finally {
                _cursor.close();

                // The pooled query is released here, after the cursor is closed. It cannot be
                // released earlier because the callable runs later and still needs the bound
                // statement.
                statement.release();
            }
        }, continuation);
    }

    @Override
    public LiveData<PostDetails> observeById(final Integer localId) {
        return FlowLiveDataConversions.asLiveData(queryById(localId));
    }

    /**
     * Binds the query once and hands it to a Flow that re-runs call() whenever PostDetails is
     * invalidated. Each emission is a newly built PostDetails, or null when no row matches.
     */
    public Flow<PostDetails> queryById(final Integer localId) {
        final String sql = "SELECT * FROM PostDetails where localId = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        if (localId == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, localId);
        }

        // The table array tells the Flow what to watch. Only writes to PostDetails trigger a new
        // query; changes to other tables do not.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"PostDetails"}, new Callable<PostDetails>() {
            @Override
            public PostDetails call() {
                Cursor _cursor = DBUtil.query(__db, statement, false, null);

                try {
                    // Column indices are looked up by name on each run, so the column order of
                    // SELECT * does not matter. If a column is missing, getColumnIndexOrThrow
                    // throws rather than reading the wrong field.
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
                    final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    final int _cursorIndexOfAuthorProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorProfileId");
                    final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
                    final int _cursorIndexOfAuthorImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImgUrl");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
                    final int _cursorIndexOfLocationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLat");
                    final int _cursorIndexOfLocationLng = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLng");
                    final int _cursorIndexOfLocationSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "locationSpan");
                    final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
                    final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    final int _cursorIndexOfPostUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "postUrl");
                    final int _cursorIndexOfPostImg = CursorUtil.getColumnIndexOrThrow(_cursor, "postImg");
                    final int _cursorIndexOfStrippedContent = CursorUtil.getColumnIndexOrThrow(_cursor, "strippedContent");

                    final PostDetails _result;

                    // Only the first row is mapped. When no row matches, the result is null rather
                    // than an empty PostDetails.
                    if (_cursor.moveToFirst()) {
                        _result = new PostDetails();
                        final Integer _tmpLocalId;

                        // localId is read into a boxed Integer, so a NULL column stays null
                        // instead of becoming 0.
                        if (_cursor.isNull(_cursorIndexOfLocalId)) {
                            _tmpLocalId = null;
                        } else {
                            _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
                        }
                        _result.localId = _tmpLocalId;

                        final String _tmpBlogId;

                        if (_cursor.isNull(_cursorIndexOfBlogId)) {
                            _tmpBlogId = null;
                        } else {
                            _tmpBlogId = _cursor.getString(_cursorIndexOfBlogId);
                        }
                        _result.blogId = _tmpBlogId;

                        final String _tmpId;

                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        _result.id = _tmpId;

                        final String _tmpEtag;

                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _tmpEtag = null;
                        } else {
                            _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        _result.etag = _tmpEtag;

                        final String _tmpAuthorProfileId;

                        if (_cursor.isNull(_cursorIndexOfAuthorProfileId)) {
                            _tmpAuthorProfileId = null;
                        } else {
                            _tmpAuthorProfileId = _cursor.getString(_cursorIndexOfAuthorProfileId);
                        }
                        _result.authorProfileId = _tmpAuthorProfileId;

                        final String _tmpAuthorName;

                        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
                            _tmpAuthorName = null;
                        } else {
                            _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                        }
                        _result.authorName = _tmpAuthorName;

                        final String _tmpAuthorImgUrl;

                        if (_cursor.isNull(_cursorIndexOfAuthorImgUrl)) {
                            _tmpAuthorImgUrl = null;
                        } else {
                            _tmpAuthorImgUrl = _cursor.getString(_cursorIndexOfAuthorImgUrl);
                        }
                        _result.authorImgUrl = _tmpAuthorImgUrl;

                        final String _tmpTitle;

                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _result.title = _tmpTitle;

                        final String _tmpContent;

                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        _result.content = _tmpContent;

                        final String _tmpMetadata;

                        if (_cursor.isNull(_cursorIndexOfMetadata)) {
                            _tmpMetadata = null;
                        } else {
                            _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
                        }
                        _result.metadata = _tmpMetadata;

                        final String _tmpTags;

                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _tmpTags = null;
                        } else {
                            _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        }
                        _result.tags = _tmpTags;

                        final String _tmpLocationName;

                        if (_cursor.isNull(_cursorIndexOfLocationName)) {
                            _tmpLocationName = null;
                        } else {
                            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
                        }
                        _result.locationName = _tmpLocationName;

                        // The double, long and int fields are read with no isNull check, unlike
                        // the string fields and localId around them.
                        _result.locationLat = _cursor.getDouble(_cursorIndexOfLocationLat);

                        _result.locationLng = _cursor.getDouble(_cursorIndexOfLocationLng);

                        final String _tmpLocationSpan;

                        if (_cursor.isNull(_cursorIndexOfLocationSpan)) {
                            _tmpLocationSpan = null;
                        } else {
                            _tmpLocationSpan = _cursor.getString(_cursorIndexOfLocationSpan);
                        }
                        _result.locationSpan = _tmpLocationSpan;

                        _result.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);

                        _result.dateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);

                        _result.status = _cursor.getInt(_cursorIndexOfStatus);

                        _result.synced = _cursor.getInt(_cursorIndexOfSynced);

                        final String _tmpPostUrl;

                        if (_cursor.isNull(_cursorIndexOfPostUrl)) {
                            _tmpPostUrl = null;
                        } else {
                            _tmpPostUrl = _cursor.getString(_cursorIndexOfPostUrl);
                        }
                        _result.postUrl = _tmpPostUrl;

                        final String _tmpPostImg;

                        if (_cursor.isNull(_cursorIndexOfPostImg)) {
                            _tmpPostImg = null;
                        } else {
                            _tmpPostImg = _cursor.getString(_cursorIndexOfPostImg);
                        }
                        _result.postImg = _tmpPostImg;

                        final String _tmpStrippedContent;

                        if (_cursor.isNull(_cursorIndexOfStrippedContent)) {
                            _tmpStrippedContent = null;
                        } else {
                            _tmpStrippedContent = _cursor.getString(_cursorIndexOfStrippedContent);
                        }
                        _result.strippedContent = _tmpStrippedContent;
                    } else {
                        _result = null;
                    }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The bound query must outlive every re-run of the Flow. It is therefore returned
                // to the pool only when this callable object is finalized, not after each call.
                statement.release();
            }
        });
    }

    @Override
    public Object setSyncingForIds(final String blogId, final List<String> ids, final Continuation<? super Unit> continuation) {
        // The SQL is built and compiled on every call instead of using a shared statement, because
        // the IN list needs one placeholder per id. With two ids the text ends in "id in (?,?)":
        // blogId goes to position 1 and the two ids to positions 2 and 3.
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            // Only rows whose synced is exactly 1 and whose id is set are moved to -1. A listed id
            // whose row has any other synced value is left unchanged.
            StringBuilder _stringBuilder = StringUtil.newStringBuilder().append("update PostDetails set synced = -1 where blogId = ").append("?")
                    .append(" and synced = 1 and id is not null and id in (");
            final int _inputSize = ids.size();
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            final String _sql = _stringBuilder.toString();
            final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
            int _argIndex = 1;
            if (blogId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, blogId);
            }
            // Each id takes the next position after blogId. A null entry binds NULL, and since "x
            // IN (NULL)" is never true, that entry matches no row.
            _argIndex = 2;
            for (String _item : ids) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
            // All binding happens before the transaction opens, so only executeUpdateDelete runs
            // inside it.
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
            }
        }, continuation);
    }

    /**
     * Returns the distinct account blogs of the given account that have unsynced posts.
     */
    @Override
    public List<AccountBlog> findAccountBlogs(final String accountId) {
        // A post counts when its blog is linked to this account and its synced is below 1. It must
        // also have been written by this account's own profile, or by a profile that belongs to no
        // account linked to that blog. For example, an unsynced post by such an unlinked profile
        // is counted for every account linked to the blog. distinct keeps each AccountBlog once,
        // however many of its posts qualify.
        final String sql = "select distinct ab.accountId, ab.blogId, ab.hasAdminAccess, ab.picasaAlbumId, ab.lastStatsTime, ab.lastStatsTime from PostDetails pd, AccountDetails ad, AccountBlog ab where pd.blogId = ab.blogId and ad.id = ab.accountId and pd.synced<1 and ad.id = ? and ( pd.authorProfileId = ad.profileId or   (/*ab.hasAdminAccess = 1 and*/ not exists (select 1                                     from AccountDetails ad2, AccountBlog ab2                                     where ad2.profileId = pd.authorProfileId and pd.blogId = ab2.blogId and ad2.id = ab2.accountId)))";
        // A null accountId binds NULL. Since ad.id = NULL is never true, the list comes back
        // empty.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        if (accountId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, accountId);
        }

        // The assertion runs before the query, so a call from inside a suspending transaction
        // throws before reading from the database.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {

            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
            final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
            final int _cursorIndexOfHasAdminAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAdminAccess");
            final int _cursorIndexOfPicasaAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "picasaAlbumId");
            final int _cursorIndexOfLastStatsTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatsTime");
            final int _cursorIndexOfLastStatsTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatsTime");

            // Each row becomes a new AccountBlog. hasAdminAccess and lastStatsTime are read as
            // primitives with no isNull check, while the string columns keep NULL as null.
            final List<AccountBlog> _result = new ArrayList<AccountBlog>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final AccountBlog _item;
                _item = new AccountBlog();

                final String _tmpAccountId;

                if (_cursor.isNull(_cursorIndexOfAccountId)) {
                    _tmpAccountId = null;
                } else {
                    _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
                }

                _item.accountId = _tmpAccountId;

                final String _tmpBlogId;

                if (_cursor.isNull(_cursorIndexOfBlogId)) {
                    _tmpBlogId = null;
                } else {
                    _tmpBlogId = _cursor.getString(_cursorIndexOfBlogId);
                }

                _item.blogId = _tmpBlogId;

                _item.hasAdminAccess = _cursor.getInt(_cursorIndexOfHasAdminAccess);

                final String _tmpPicasaAlbumId;

                if (_cursor.isNull(_cursorIndexOfPicasaAlbumId)) {
                    _tmpPicasaAlbumId = null;
                } else {
                    _tmpPicasaAlbumId = _cursor.getString(_cursorIndexOfPicasaAlbumId);
                }

                _item.picasaAlbumId = _tmpPicasaAlbumId;

                _item.lastStatsTime = _cursor.getLong(_cursorIndexOfLastStatsTime);

                _item.lastStatsTime = _cursor.getLong(_cursorIndexOfLastStatsTime_1);

                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();

            statement.release();
        }
    }

    /**
     * finds the account ids to sync for the posts with outdated synced status
     */
    @Override
    public List<String> findAccountIdsToSync() {
        // "synced<1 or synced>1" selects every synced value except 1, so rows at -1, 0, 2 or 5 all
        // qualify, while a NULL synced fails both tests. The author test is the same as in
        // findAccountBlogs, and distinct returns each account id once.
        final String sql = "select distinct ad.id from PostDetails pd, AccountDetails ad, AccountBlog ab where pd.blogId = ab.blogId and ad.id = ab.accountId and ( pd.synced<1 or pd.synced>1)and ( pd.authorProfileId = ad.profileId or   (/*ab.hasAdminAccess = 1 and*/ not exists (select 1                                     from AccountDetails ad2, AccountBlog ab2                                     where ad2.profileId = pd.authorProfileId and pd.blogId = ab2.blogId and ad2.id = ab2.accountId)))";
        // The query has no placeholders, so the pooled query is acquired with zero arguments and
        // nothing is bound.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);

        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();

            statement.release();
        }
    }

    @Override
    public void resetSynced() {
        // Blocking call. It runs the single fixed reset statement with nothing to bind, inside its
        // own transaction, and releases the shared statement in finally.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = resetSyncedStatement.acquire();

        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            resetSyncedStatement.release(_stmt);
        }
    }

    @Override
    public void updateBlogEtag(final String id, final String postsEtag) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateBlogEtagStatement.acquire();

        int _argIndex = 1;
        if (postsEtag == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, postsEtag);
        }

        _argIndex = 2;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }

        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            updateBlogEtagStatement.release(_stmt);
        }
    }

    /**
     * Joins one post to the given account and that account's link to the blog, so the summary can
     * carry a computed viewOnly flag. The emission is null when the account is not linked to the
     * blog, when the post belongs to another blog, or when its status is 3 or more.
     */
    public Flow<PostSummary> observeSummary(final String accountId, final String blogId,
                                                      final int localId) {
        // viewOnly is 0 when the account has hasAdminAccess 1 on the blog or its profile wrote the
        // post, and 1 otherwise. For example, hasAdminAccess 0 with a different author profile
        // gives 1, while hasAdminAccess 1 gives 0 for any author.
        final String sql = "SELECT pd.localId,pd.status,pd.synced,pd.postUrl, pd.authorProfileId, pd.title, pd.datePublished,  (case when ab.hasAdminAccess = 1 or ad.profileId = pd.authorProfileId then 0 else 1 end) viewOnly  FROM PostDetails pd, AccountBlog ab, AccountDetails ad  where ad.id = ? and ab.accountId = ad.id  and ab.blogId = pd.blogId and pd.blogId = ? and pd.localId = ? and pd.status < 3  order by ifnull(pd.datePublished,pd.dateUpdated) desc";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 3);

        statement.bindString(1, accountId);

        statement.bindString(2, blogId);
        int _argIndex = 3;
        statement.bindLong(_argIndex, localId);

        // Watches all three joined tables, so a change to admin access or to the account's profile
        // re-emits the summary, as well as a change to the post itself.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"PostDetails", "AccountBlog", "AccountDetails"}, new Callable<PostSummary>() {
            @Override
            public PostSummary call() {
                Cursor _cursor = DBUtil.query(__db, statement, false, null);

                try {
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    final int _cursorIndexOfPostUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "postUrl");
                    final int _cursorIndexOfAuthorProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorProfileId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
                    final int _cursorIndexOfViewOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "viewOnly");
                    final PostSummary _result;
                    if (_cursor.moveToFirst()) {
                        _result = new PostSummary();
                        final Integer _tmpLocalId;
                        if (_cursor.isNull(_cursorIndexOfLocalId)) {
                            _tmpLocalId = null;
                        } else {
                            _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
                        }
                        _result.localId = _tmpLocalId;
                        _result.status = _cursor.getInt(_cursorIndexOfStatus);
                        _result.synced = _cursor.getInt(_cursorIndexOfSynced);
                        final String _tmpPostUrl;
                        if (_cursor.isNull(_cursorIndexOfPostUrl)) {
                            _tmpPostUrl = null;
                        } else {
                            _tmpPostUrl = _cursor.getString(_cursorIndexOfPostUrl);
                        }
                        _result.postUrl = _tmpPostUrl;
                        final String _tmpAuthorProfileId;
                        if (_cursor.isNull(_cursorIndexOfAuthorProfileId)) {
                            _tmpAuthorProfileId = null;
                        } else {
                            _tmpAuthorProfileId = _cursor.getString(_cursorIndexOfAuthorProfileId);
                        }
                        _result.authorProfileId = _tmpAuthorProfileId;
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _result.title = _tmpTitle;
                        _result.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);
                        _result.viewOnly = _cursor.getInt(_cursorIndexOfViewOnly);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public LiveData<PostSummary> observeSummaryLive(final String accountId, final String blogId,
                                                    final int localId) {
        // Adapts observeSummary to LiveData, with the same null emission when the post is filtered
        // out or the account is not linked to the blog.
        return FlowLiveDataConversions.asLiveData(observeSummary(accountId, blogId, localId));
    }

    @Override
    public LiveData<List<Integer>> observeLocalIdsLive(final String blogId) {
        // Adapts observeLocalIdsByBlogId to LiveData for observers of the ordered id list.
        return FlowLiveDataConversions.asLiveData(observeLocalIdsByBlogId(blogId));
    }

    public Flow<List<Integer>> observeLocalIdsByBlogId(final String blogId) {
        // Orders posts newest first by datePublished, using dateUpdated when datePublished is
        // NULL. Rows with status 3 or more are left out, the same filter the count queries use, so
        // the list length matches their counts.
        final String sql = "SELECT localId FROM PostDetails where blogId = ? and status < 3 order by ifnull(datePublished,dateUpdated) desc";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        statement.bindString(1, blogId);

        return CoroutinesRoom.createFlow(__db, false, new String[] {"PostDetails"}, new Callable<List<Integer>>() {
            @Override
            public List<Integer> call() {
                Cursor _cursor = DBUtil.query(__db, statement, false, null);

                try {
                    // Each emission is a new list. A NULL localId becomes a null element rather
                    // than being skipped, so positions in the list stay aligned with the rows.
                    final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());

                    Integer _item;

                    while (_cursor.moveToNext()) {
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getInt(0);
                        }

                        _result.add(_item);
                    }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public LiveData<Integer> observeUnsentCount(final String blogId) {
        // Adapts observeCountByBlogId to LiveData.
        return FlowLiveDataConversions.asLiveData(observeCountByBlogId(blogId));
    }

    public Flow<Integer> observeCountByBlogId(final String blogId) {
        // Uses the same blogId and status filter as observeLocalIdsByBlogId and countByBlogId, so
        // the observed count and the id list agree after each PostDetails change.
        final String sql = "SELECT count(*) FROM PostDetails where blogId = ? and status < 3 ";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        statement.bindString(1, blogId);

        return CoroutinesRoom.createFlow(__db, false, new String[] {"PostDetails"}, new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(__db, statement, false, null);

                try {
                    final Integer _result;

                    // count(*) returns exactly one row, so the result is normally that count. The
                    // null result only covers a cursor that has no first row.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;

                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public int countAll() {
        // Counts every row in the table, whatever its blog or status. It returns 0 if the cursor
        // has no first row.
        final String sql = "SELECT count(*) FROM PostDetails";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);

        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public int countByBlogId(final String blogId) {
        // Blocking counterpart of observeCountByBlogId with the same status filter. A null blogId
        // binds NULL, so no row matches and the count is 0.
        final String sql = "SELECT count(*) FROM PostDetails where blogId = ? and status < 3 ";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        if (blogId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, blogId);
        }

        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    /**
     * THIS IS FOR LISTING POSTS
     */
    @Override
    public DataSource.Factory<Integer, PostListItem> getPagedPosts(final String blogId) {
        // Selects only the columns a list item needs, in the same order as
        // observeLocalIdsByBlogId, so paging positions follow that id list.
        final String sql = "SELECT localId, blogId, authorName, title,content,tags,datePublished,status,synced, postImg, strippedContent FROM PostDetails where blogId = ? and status < 3 order by ifnull(datePublished,dateUpdated) desc";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        statement.bindString(1, blogId);

        // Returns a factory rather than running a query. Each create() builds a new
        // SearchPostDataSource over the same bound statement, so a fresh data source can be made
        // after invalidation without binding blogId again.
        return new DataSource.Factory<Integer, PostListItem>() {
            @Override
            public DataSource<Integer, PostListItem> create() {
                return new SearchPostDataSource(this, __db, statement, false, true, "PostDetails");
            }
        };
    }

    /**
     * FOR SEARCH
     */

    public Flow<List<Integer>> searchLocalIds(final String blogId, final String searchQuery) {
        // searchQuery is bound unchanged to both LIKE operands, so any % or _ wildcards must
        // already be in it. A post matches if either its strippedContent or its tags match the
        // pattern.
        final String sql = "SELECT localId FROM PostDetails  where blogId = ? and status < 3 and (strippedContent like ? or tags like ?) order by ifnull(datePublished,dateUpdated) desc";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 3);

        statement.bindString(1, blogId);

        statement.bindString(2, searchQuery);

        statement.bindString(3, searchQuery);

        return CoroutinesRoom.createFlow(__db, false, new String[] {"PostDetails"}, new Callable<List<Integer>>() {
            @Override
            public List<Integer> call() {
                Cursor _cursor = DBUtil.query(__db, statement, false, null);

                try {
                    // One emission per PostDetails change. The list keeps the date ordering from
                    // the SQL, and a NULL localId is added as null.
                    final List<Integer> _result = new ArrayList<>(_cursor.getCount());

                    Integer _item;

                    while (_cursor.moveToNext()) {
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getInt(0);
                        }
                        _result.add(_item);
                    }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public LiveData<List<Integer>> observeSearchLocalIds(final String blogId,
                                                         final String searchQuery) {
        // Passes searchQuery unchanged to searchLocalIds, so any wildcards the caller wants must
        // already be in it.
        return FlowLiveDataConversions.asLiveData(searchLocalIds(blogId, searchQuery));
    }

    public Flow<Integer> countBySearch(final String blogId, final String searchQuery) {
        // Uses the same filter as searchLocalIds and getPagedSearchPosts, so for the same pattern
        // the count equals the number of ids they return.
        final String sql = "SELECT count(*) FROM PostDetails where blogId = ? and status < 3 and (strippedContent like ? or tags like ?)";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 3);

        statement.bindString(1, blogId);

        // A null searchQuery binds NULL to both LIKE operands. LIKE NULL is never true, so the
        // count is then 0.
        if (searchQuery == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, searchQuery);
        }

        if (searchQuery == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, searchQuery);
        }

        return CoroutinesRoom.createFlow(__db, false, new String[] {"PostDetails"}, new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(__db, statement, false, null);

                try {
                    final Integer _result;

                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;

                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public LiveData<Integer> observeCountBySearch(final String blogId,
                                                  final String searchQuery) {
        // Wraps the term in % on both sides so LIKE matches it anywhere in the column. For
        // example, cat becomes %cat%, which matches a tags value such as pets,cat,home.
        return FlowLiveDataConversions.asLiveData(countBySearch(blogId, "%" + searchQuery + "%"));
    }

    @Override
    public DataSource.Factory<Integer, PostListItem> getPagedSearchPosts(final String blogId,
                                                                         final String searchQuery) {
        // Same column list and ordering as getPagedPosts, with the search filter added.
        // searchQuery is bound unchanged to both LIKE operands, and a null term binds NULL, which
        // matches no row.
        final String sql = "SELECT localId, blogId, authorName, title,content,tags,datePublished,status,synced, postImg, strippedContent  FROM PostDetails  where blogId = ? and status < 3 and (strippedContent like ? or tags like ?) order by ifnull(datePublished,dateUpdated) desc";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 3);

        statement.bindString(1, blogId);

        if (searchQuery == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, searchQuery);
        }

        if (searchQuery == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, searchQuery);
        }

        // As in getPagedPosts, every data source the factory creates shares the one statement
        // bound above, including the search term.
        return new DataSource.Factory<Integer, PostListItem>() {
            @Override
            public DataSource<Integer, PostListItem> create() {
                return new SearchPostDataSource(this, __db, statement, false, true, "PostDetails");
            }
        };
    }

    /**
     * FOR PUBLISHING
     */

    @Override
    public void clearId(int localId) {
        // Blocking call. It runs clearIdStatement for one localId, and if no row has that localId
        // nothing changes.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clearIdStatement.acquire();
        _stmt.bindLong(1, localId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            clearIdStatement.release(_stmt);
        }
    }

    @Override
    public Object updateStatus(final int localId, final int status, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            final SupportSQLiteStatement _stmt = updatePostStatusStatement.acquire();
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, status);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, localId);
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
                updatePostStatusStatement.release(_stmt);
            }
        }, continuation);
    }

    @Override
    public Object markPublished(final int localId, final long datePublished, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            final SupportSQLiteStatement _stmt = markPublishedStatement.acquire();
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, datePublished);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, localId);
            _argIndex = 3;
            _stmt.bindLong(_argIndex, datePublished);
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
                markPublishedStatement.release(_stmt);
            }
        }, continuation);
    }

    @Override
    public Object revertPublished(final int localId, final long datePublished, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            final SupportSQLiteStatement _stmt = revertPublishedStatement.acquire();
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, datePublished);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, localId);
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
                revertPublishedStatement.release(_stmt);
            }
        }, continuation);
    }

    @Override
    public String getPostIdByLocalId(int localId) {
        final String sql = "SELECT id FROM PostDetails where localId = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, localId);

        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            final String _result;
            // moveToFirst runs before the isNull test, so column 0 is only read when a row exists.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public Object findLocalIdByDateUpdated(final long dateUpdated, final String blogId, final Continuation<? super Integer> continuation) {
        final String sql = "SELECT localId FROM PostDetails where dateUpdated = ? and blogId = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
        statement.bindLong(1, dateUpdated);
        statement.bindString(2, blogId);

        return CoroutinesRoom.execute(__db, false, new CancellationSignal(), (Callable<Integer>) () -> {
            Cursor _cursor = DBUtil.query(__db, statement, false, null);
            try {
                final Integer _result;
                if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                    _result = _cursor.getInt(0);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _cursor.close();
                statement.release();
            }
        }, continuation);
    }

    @Override
    public Object findLocalIdByRowId(final long rowId, final Continuation<? super Integer> continuation) {
        final String sql = "SELECT localId FROM PostDetails where rowid = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, rowId);

        return CoroutinesRoom.execute(__db, false, new CancellationSignal(), (Callable<Integer>) () -> {
            Cursor _cursor = DBUtil.query(__db, statement, false, null);
            try {
                final Integer _result;
                if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                    _result = _cursor.getInt(0);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _cursor.close();
                statement.release();
            }
        }, continuation);
    }

    @Override
    public List<PostDetails> getUnsyncedPosts(final String blogId, final String accountId) {
        // Returns full PostDetails rows for one blog and one account whose synced is below 1. It
        // uses the same author test as findAccountBlogs, so a blog listed there for the account
        // has its qualifying posts returned here.
        final String sql = "select pd.* from PostDetails pd, AccountDetails ad, AccountBlog ab where pd.blogId = ab.blogId and ad.id = ab.accountId and pd.synced<1 and ad.id = ? and ab.blogId = ? and ( pd.authorProfileId = ad.profileId or   (/*ab.hasAdminAccess = 1 and*/ not exists (select 1                                     from AccountDetails ad2, AccountBlog ab2                                     where ad2.profileId = pd.authorProfileId and pd.blogId = ab2.blogId and ad2.id = ab2.accountId)))";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
        statement.bindString(1, accountId);
        statement.bindString(2, blogId);

        __db.assertNotSuspendingTransaction();
        // The read runs inside a transaction, so the whole list comes from one state of the three
        // tables. setTransactionSuccessful runs only after the last row is mapped, and the outer
        // finally ends the transaction even when mapping throws.
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, statement, false, null);
            try {
                final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
                final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                final int _cursorIndexOfAuthorProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorProfileId");
                final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
                final int _cursorIndexOfAuthorImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImgUrl");
                final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
                final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
                final int _cursorIndexOfLocationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLat");
                final int _cursorIndexOfLocationLng = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLng");
                final int _cursorIndexOfLocationSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "locationSpan");
                final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
                final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                final int _cursorIndexOfPostUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "postUrl");
                final int _cursorIndexOfPostImg = CursorUtil.getColumnIndexOrThrow(_cursor, "postImg");
                final int _cursorIndexOfStrippedContent = CursorUtil.getColumnIndexOrThrow(_cursor, "strippedContent");

                // The list is presized to the row count. Each row is mapped into a new PostDetails
                // with the same null handling as queryById.
                final List<PostDetails> _result = new ArrayList<PostDetails>(_cursor.getCount());

                while (_cursor.moveToNext()) {
                    final PostDetails _item = new PostDetails();
                    final Integer _tmpLocalId;
                    if (_cursor.isNull(_cursorIndexOfLocalId)) {
                        _tmpLocalId = null;
                    } else {
                        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
                    }
                    _item.localId = _tmpLocalId;
                    final String _tmpBlogId;
                    if (_cursor.isNull(_cursorIndexOfBlogId)) {
                        _tmpBlogId = null;
                    } else {
                        _tmpBlogId = _cursor.getString(_cursorIndexOfBlogId);
                    }
                    _item.blogId = _tmpBlogId;
                    final String _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                    }
                    _item.id = _tmpId;
                    final String _tmpEtag;
                    if (_cursor.isNull(_cursorIndexOfEtag)) {
                        _tmpEtag = null;
                    } else {
                        _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                    }
                    _item.etag = _tmpEtag;
                    final String _tmpAuthorProfileId;
                    if (_cursor.isNull(_cursorIndexOfAuthorProfileId)) {
                        _tmpAuthorProfileId = null;
                    } else {
                        _tmpAuthorProfileId = _cursor.getString(_cursorIndexOfAuthorProfileId);
                    }
                    _item.authorProfileId = _tmpAuthorProfileId;
                    final String _tmpAuthorName;
                    if (_cursor.isNull(_cursorIndexOfAuthorName)) {
                        _tmpAuthorName = null;
                    } else {
                        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                    }
                    _item.authorName = _tmpAuthorName;
                    final String _tmpAuthorImgUrl;
                    if (_cursor.isNull(_cursorIndexOfAuthorImgUrl)) {
                        _tmpAuthorImgUrl = null;
                    } else {
                        _tmpAuthorImgUrl = _cursor.getString(_cursorIndexOfAuthorImgUrl);
                    }
                    _item.authorImgUrl = _tmpAuthorImgUrl;
                    final String _tmpTitle;
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    _item.title = _tmpTitle;
                    final String _tmpContent;
                    if (_cursor.isNull(_cursorIndexOfContent)) {
                        _tmpContent = null;
                    } else {
                        _tmpContent = _cursor.getString(_cursorIndexOfContent);
                    }
                    _item.content = _tmpContent;
                    final String _tmpMetadata;
                    if (_cursor.isNull(_cursorIndexOfMetadata)) {
                        _tmpMetadata = null;
                    } else {
                        _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
                    }
                    _item.metadata = _tmpMetadata;
                    final String _tmpTags;
                    if (_cursor.isNull(_cursorIndexOfTags)) {
                        _tmpTags = null;
                    } else {
                        _tmpTags = _cursor.getString(_cursorIndexOfTags);
                    }
                    _item.tags = _tmpTags;
                    final String _tmpLocationName;
                    if (_cursor.isNull(_cursorIndexOfLocationName)) {
                        _tmpLocationName = null;
                    } else {
                        _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
                    }
                    _item.locationName = _tmpLocationName;
                    _item.locationLat = _cursor.getDouble(_cursorIndexOfLocationLat);
                    _item.locationLng = _cursor.getDouble(_cursorIndexOfLocationLng);
                    final String _tmpLocationSpan;
                    if (_cursor.isNull(_cursorIndexOfLocationSpan)) {
                        _tmpLocationSpan = null;
                    } else {
                        _tmpLocationSpan = _cursor.getString(_cursorIndexOfLocationSpan);
                    }
                    _item.locationSpan = _tmpLocationSpan;
                    _item.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);
                    _item.dateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
                    _item.status = _cursor.getInt(_cursorIndexOfStatus);
                    _item.synced = _cursor.getInt(_cursorIndexOfSynced);
                    final String _tmpPostUrl;
                    if (_cursor.isNull(_cursorIndexOfPostUrl)) {
                        _tmpPostUrl = null;
                    } else {
                        _tmpPostUrl = _cursor.getString(_cursorIndexOfPostUrl);
                    }
                    _item.postUrl = _tmpPostUrl;
                    final String _tmpPostImg;
                    if (_cursor.isNull(_cursorIndexOfPostImg)) {
                        _tmpPostImg = null;
                    } else {
                        _tmpPostImg = _cursor.getString(_cursorIndexOfPostImg);
                    }
                    _item.postImg = _tmpPostImg;
                    final String _tmpStrippedContent;
                    if (_cursor.isNull(_cursorIndexOfStrippedContent)) {
                        _tmpStrippedContent = null;
                    } else {
                        _tmpStrippedContent = _cursor.getString(_cursorIndexOfStrippedContent);
                    }
                    _item.strippedContent = _tmpStrippedContent;
                    _result.add(_item);
                }
                // Marked successful only after every row is in the list. The transaction performs
                // no writes, so it only serves to scope the read.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public PostDetails findByBlogAndId(final String blogId, final String id) {
        // Finds the local row for a remote id within one blog. A null blogId binds NULL and the
        // result is null, the same as when nothing matches. Only the first row is mapped.
        final String sql = "SELECT * FROM PostDetails where blogId = ? and id = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);

        if (blogId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, blogId);
        }
        statement.bindString(2, id);

        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
            final int _cursorIndexOfAuthorProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorProfileId");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
            final int _cursorIndexOfAuthorImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImgUrl");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
            final int _cursorIndexOfLocationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLat");
            final int _cursorIndexOfLocationLng = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLng");
            final int _cursorIndexOfLocationSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "locationSpan");
            final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
            final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            final int _cursorIndexOfPostUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "postUrl");
            final int _cursorIndexOfPostImg = CursorUtil.getColumnIndexOrThrow(_cursor, "postImg");
            final int _cursorIndexOfStrippedContent = CursorUtil.getColumnIndexOrThrow(_cursor, "strippedContent");
            final PostDetails _result;
            if (_cursor.moveToFirst()) {
                _result = new PostDetails();
                final Integer _tmpLocalId;
                if (_cursor.isNull(_cursorIndexOfLocalId)) {
                    _tmpLocalId = null;
                } else {
                    _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
                }
                _result.localId = _tmpLocalId;
                final String _tmpBlogId;
                if (_cursor.isNull(_cursorIndexOfBlogId)) {
                    _tmpBlogId = null;
                } else {
                    _tmpBlogId = _cursor.getString(_cursorIndexOfBlogId);
                }
                _result.blogId = _tmpBlogId;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.id = _tmpId;
                final String _tmpEtag;
                if (_cursor.isNull(_cursorIndexOfEtag)) {
                    _tmpEtag = null;
                } else {
                    _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                }
                _result.etag = _tmpEtag;
                final String _tmpAuthorProfileId;
                if (_cursor.isNull(_cursorIndexOfAuthorProfileId)) {
                    _tmpAuthorProfileId = null;
                } else {
                    _tmpAuthorProfileId = _cursor.getString(_cursorIndexOfAuthorProfileId);
                }
                _result.authorProfileId = _tmpAuthorProfileId;
                final String _tmpAuthorName;
                if (_cursor.isNull(_cursorIndexOfAuthorName)) {
                    _tmpAuthorName = null;
                } else {
                    _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                }
                _result.authorName = _tmpAuthorName;
                final String _tmpAuthorImgUrl;
                if (_cursor.isNull(_cursorIndexOfAuthorImgUrl)) {
                    _tmpAuthorImgUrl = null;
                } else {
                    _tmpAuthorImgUrl = _cursor.getString(_cursorIndexOfAuthorImgUrl);
                }
                _result.authorImgUrl = _tmpAuthorImgUrl;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.title = _tmpTitle;
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _result.content = _tmpContent;
                final String _tmpMetadata;
                if (_cursor.isNull(_cursorIndexOfMetadata)) {
                    _tmpMetadata = null;
                } else {
                    _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
                }
                _result.metadata = _tmpMetadata;
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                _result.tags = _tmpTags;
                final String _tmpLocationName;
                if (_cursor.isNull(_cursorIndexOfLocationName)) {
                    _tmpLocationName = null;
                } else {
                    _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
                }
                _result.locationName = _tmpLocationName;
                _result.locationLat = _cursor.getDouble(_cursorIndexOfLocationLat);
                _result.locationLng = _cursor.getDouble(_cursorIndexOfLocationLng);
                final String _tmpLocationSpan;
                if (_cursor.isNull(_cursorIndexOfLocationSpan)) {
                    _tmpLocationSpan = null;
                } else {
                    _tmpLocationSpan = _cursor.getString(_cursorIndexOfLocationSpan);
                }
                _result.locationSpan = _tmpLocationSpan;
                _result.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);
                _result.dateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
                _result.status = _cursor.getInt(_cursorIndexOfStatus);
                _result.synced = _cursor.getInt(_cursorIndexOfSynced);
                final String _tmpPostUrl;
                if (_cursor.isNull(_cursorIndexOfPostUrl)) {
                    _tmpPostUrl = null;
                } else {
                    _tmpPostUrl = _cursor.getString(_cursorIndexOfPostUrl);
                }
                _result.postUrl = _tmpPostUrl;
                final String _tmpPostImg;
                if (_cursor.isNull(_cursorIndexOfPostImg)) {
                    _tmpPostImg = null;
                } else {
                    _tmpPostImg = _cursor.getString(_cursorIndexOfPostImg);
                }
                _result.postImg = _tmpPostImg;
                final String _tmpStrippedContent;
                if (_cursor.isNull(_cursorIndexOfStrippedContent)) {
                    _tmpStrippedContent = null;
                } else {
                    _tmpStrippedContent = _cursor.getString(_cursorIndexOfStrippedContent);
                }
                _result.strippedContent = _tmpStrippedContent;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public PostDetails findById(int localId) {
        final String sql = "SELECT * FROM PostDetails where localId = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, localId);

        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
            final int _cursorIndexOfAuthorProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorProfileId");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
            final int _cursorIndexOfAuthorImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImgUrl");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
            final int _cursorIndexOfLocationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLat");
            final int _cursorIndexOfLocationLng = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLng");
            final int _cursorIndexOfLocationSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "locationSpan");
            final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
            final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            final int _cursorIndexOfPostUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "postUrl");
            final int _cursorIndexOfPostImg = CursorUtil.getColumnIndexOrThrow(_cursor, "postImg");
            final int _cursorIndexOfStrippedContent = CursorUtil.getColumnIndexOrThrow(_cursor, "strippedContent");
            final PostDetails _result;
            if (_cursor.moveToFirst()) {
                _result = new PostDetails();
                final Integer _tmpLocalId;
                if (_cursor.isNull(_cursorIndexOfLocalId)) {
                    _tmpLocalId = null;
                } else {
                    _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
                }
                _result.localId = _tmpLocalId;
                final String _tmpBlogId;
                if (_cursor.isNull(_cursorIndexOfBlogId)) {
                    _tmpBlogId = null;
                } else {
                    _tmpBlogId = _cursor.getString(_cursorIndexOfBlogId);
                }
                _result.blogId = _tmpBlogId;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.id = _tmpId;
                final String _tmpEtag;
                if (_cursor.isNull(_cursorIndexOfEtag)) {
                    _tmpEtag = null;
                } else {
                    _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                }
                _result.etag = _tmpEtag;
                final String _tmpAuthorProfileId;
                if (_cursor.isNull(_cursorIndexOfAuthorProfileId)) {
                    _tmpAuthorProfileId = null;
                } else {
                    _tmpAuthorProfileId = _cursor.getString(_cursorIndexOfAuthorProfileId);
                }
                _result.authorProfileId = _tmpAuthorProfileId;
                final String _tmpAuthorName;
                if (_cursor.isNull(_cursorIndexOfAuthorName)) {
                    _tmpAuthorName = null;
                } else {
                    _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                }
                _result.authorName = _tmpAuthorName;
                final String _tmpAuthorImgUrl;
                if (_cursor.isNull(_cursorIndexOfAuthorImgUrl)) {
                    _tmpAuthorImgUrl = null;
                } else {
                    _tmpAuthorImgUrl = _cursor.getString(_cursorIndexOfAuthorImgUrl);
                }
                _result.authorImgUrl = _tmpAuthorImgUrl;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.title = _tmpTitle;
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _result.content = _tmpContent;
                final String _tmpMetadata;
                if (_cursor.isNull(_cursorIndexOfMetadata)) {
                    _tmpMetadata = null;
                } else {
                    _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
                }
                _result.metadata = _tmpMetadata;
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                _result.tags = _tmpTags;
                final String _tmpLocationName;
                if (_cursor.isNull(_cursorIndexOfLocationName)) {
                    _tmpLocationName = null;
                } else {
                    _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
                }
                _result.locationName = _tmpLocationName;
                _result.locationLat = _cursor.getDouble(_cursorIndexOfLocationLat);
                _result.locationLng = _cursor.getDouble(_cursorIndexOfLocationLng);
                final String _tmpLocationSpan;
                if (_cursor.isNull(_cursorIndexOfLocationSpan)) {
                    _tmpLocationSpan = null;
                } else {
                    _tmpLocationSpan = _cursor.getString(_cursorIndexOfLocationSpan);
                }
                _result.locationSpan = _tmpLocationSpan;
                _result.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);
                _result.dateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
                _result.status = _cursor.getInt(_cursorIndexOfStatus);
                _result.synced = _cursor.getInt(_cursorIndexOfSynced);
                final String _tmpPostUrl;
                if (_cursor.isNull(_cursorIndexOfPostUrl)) {
                    _tmpPostUrl = null;
                } else {
                    _tmpPostUrl = _cursor.getString(_cursorIndexOfPostUrl);
                }
                _result.postUrl = _tmpPostUrl;
                final String _tmpPostImg;
                if (_cursor.isNull(_cursorIndexOfPostImg)) {
                    _tmpPostImg = null;
                } else {
                    _tmpPostImg = _cursor.getString(_cursorIndexOfPostImg);
                }
                _result.postImg = _tmpPostImg;
                final String _tmpStrippedContent;
                if (_cursor.isNull(_cursorIndexOfStrippedContent)) {
                    _tmpStrippedContent = null;
                } else {
                    _tmpStrippedContent = _cursor.getString(_cursorIndexOfStrippedContent);
                }
                _result.strippedContent = _tmpStrippedContent;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public String getPostsEtag(final String id) {
        final String sql = "SELECT postsEtag FROM BlogDetails where id = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }

        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }
}
