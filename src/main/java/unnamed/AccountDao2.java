/*
 * Room-style data access for the AccountDetails and AccountBlog tables. The constructor builds two
 * reusable INSERT OR REPLACE adapters and one shared delete statement, which the later write
 * methods use inside their own transactions. The read methods come in two kinds. LiveData
 * observers hand a Callable to the invalidation tracker, which re-runs the same bound query
 * whenever a listed table changes, and they release the query only in finalize. Suspend-style
 * loads run once through CoroutinesRoom.execute and release the query in a finally block.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelmebex.blogit.viewmodel.db.entity.AccountBlog;
import com.pelmebex.blogit.viewmodel.db.entity.AccountDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AccountDao2 implements AccountDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AccountDetails> accountDetailsInsertionAdapter;
    private final EntityInsertionAdapter<AccountBlog> accountBlogInsertionAdapter;
    private final SharedSQLiteStatement deleteAccountDetailsStatement;

    /**
     * All adapters and the shared statement are built here against the one database, so every
     * method of this object reads and writes through the same RoomDatabase.
     */
    public AccountDao2(final RoomDatabase database) {
        this.database = database;
        this.accountDetailsInsertionAdapter = new EntityInsertionAdapter<AccountDetails>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row whose key conflicts overwrite the stored row instead of
                // failing, so inserting the same account twice keeps only the latest values. The
                // column order here fixes the bind indexes 1 to 5 used below.
                return "INSERT OR REPLACE INTO `AccountDetails` (`id`,`profileId`,`etag`,`name`,`pictureURL`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final AccountDetails entity) {
                // Each nullable string is bound with bindNull when absent, so a null field is
                // stored as SQL NULL, and the index follows its place in the column list of
                // createQuery.
                final String id = entity.id;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                final String profileId = entity.profileId;
                if (profileId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, profileId);
                }
                final String etag = entity.etag;
                if (etag == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, etag);
                }
                final String name = entity.name;
                if (name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, name);
                }
                final String pictureURL = entity.pictureURL;
                if (pictureURL == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, pictureURL);
                }
            }
        };
        // Used only by insertAccountBlog; each call to insert binds one AccountBlog into the same
        // compiled statement.
        this.accountBlogInsertionAdapter = new EntityInsertionAdapter<AccountBlog>(database) {
            @Override
            public String createQuery() {
                // As with AccountDetails, a conflicting key replaces the whole stored row,
                // including hasAdminAccess and lastStatsTime.
                return "INSERT OR REPLACE INTO `AccountBlog` (`accountId`,`blogId`,`hasAdminAccess`,`picasaAlbumId`,`lastStatsTime`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final AccountBlog entity) {
                final String accountId = entity.accountId;
                if (accountId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, accountId);
                }
                final String blogId = entity.blogId;
                if (blogId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, blogId);
                }
                // hasAdminAccess and lastStatsTime are bound as 64-bit integers with no null
                // branch, unlike the string columns around them.
                statement.bindLong(3, entity.hasAdminAccess);
                final String picasaAlbumId = entity.picasaAlbumId;
                if (picasaAlbumId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, picasaAlbumId);
                }
                statement.bindLong(5, entity.lastStatsTime);
            }
        };
        // A SharedSQLiteStatement keeps one compiled delete that deleteAccountDetails acquires and
        // releases per call, so concurrent callers do not bind into each other's statement.
        this.deleteAccountDetailsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A single placeholder for the id; when no row has that id the delete changes
                // nothing and raises no error.
                return "delete from AccountDetails where id = ?";
            }
        };
    }

    @Override
    public LiveData<Integer> observeAdminAndPublicAccess(final String accountId, final String blogId) {
        // The value is the sum of the joined row's hasAdminAccess and the blog's isPublic; for
        // example, values 1 and 0 give 1, and 1 and 1 give 2. If no AccountBlog row joins a
        // BlogDetails row, no row comes back.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select ab.hasAdminAccess+bd.isPublic from AccountBlog ab, BlogDetails bd where ab.accountId = ? and ab.blogId = ?  and bd.id = ab.blogId", 2);
        statement.bindString(1, accountId);
        statement.bindString(2, blogId);
        // Both joined tables are listed, so a change to either AccountBlog or BlogDetails makes
        // the tracker re-run call() and push a new value.
        return this.database.getInvalidationTracker().createLiveData(new String[] { "AccountBlog", "BlogDetails" }, false, new Callable<Integer>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public Integer call() {
                final Cursor cursor = DBUtil.query(AccountDao2.this.database, statement, false, null);
                try {
                    Integer value;
                    // Only the first row is read, and an empty result or a NULL sum both give null
                    // rather than 0.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        value = cursor.getInt(0);
                    }
                    else {
                        value = null;
                    }
                    return value;
                }
                finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Emits the matching AccountDetails, or null when no row has that id, and re-emits whenever
     * the AccountDetails table changes.
     */
    @Override
    public LiveData<AccountDetails> observeAccountDetails(final String id) {
        // One placeholder; a null id is bound as SQL NULL, and `id = NULL` matches no row, so
        // observers then receive null.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM AccountDetails where id = ?", 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[] { "AccountDetails" }, false, new Callable<AccountDetails>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public AccountDetails call() {
                // The column indexes are looked up by name, so the mapping does not depend on the
                // column order that SELECT * returns.
                final Cursor cursor = DBUtil.query(AccountDao2.this.database, statement, false, null);
                try {
                    final int idIndex = CursorUtil.getColumnIndex(cursor, "id");
                    final int profileIdIndex = CursorUtil.getColumnIndex(cursor, "profileId");
                    final int etagIndex = CursorUtil.getColumnIndex(cursor, "etag");
                    final int nameIndex = CursorUtil.getColumnIndex(cursor, "name");
                    final int pictureUrlIndex = CursorUtil.getColumnIndex(cursor, "pictureURL");
                    AccountDetails accountEntity;
                    // Only the first row is mapped, and an empty cursor yields null instead of an
                    // empty object.
                    if (cursor.moveToFirst()) {
                        accountEntity = new AccountDetails();
                        // Each column is copied through an isNull check, so SQL NULL stays a Java
                        // null rather than being read as a string.
                        if (cursor.isNull(idIndex)) {
                            accountEntity.id = null;
                        }
                        else {
                            accountEntity.id = cursor.getString(idIndex);
                        }
                        if (cursor.isNull(profileIdIndex)) {
                            accountEntity.profileId = null;
                        }
                        else {
                            accountEntity.profileId = cursor.getString(profileIdIndex);
                        }
                        if (cursor.isNull(etagIndex)) {
                            accountEntity.etag = null;
                        }
                        else {
                            accountEntity.etag = cursor.getString(etagIndex);
                        }
                        if (cursor.isNull(nameIndex)) {
                            accountEntity.name = null;
                        }
                        else {
                            accountEntity.name = cursor.getString(nameIndex);
                        }
                        if (cursor.isNull(pictureUrlIndex)) {
                            accountEntity.pictureURL = null;
                        }
                        else {
                            accountEntity.pictureURL = cursor.getString(pictureUrlIndex);
                        }
                    }
                    else {
                        accountEntity = null;
                    }
                    return accountEntity;
                }
                finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Runs the same single-row lookup as observeAccountDetails, but once. The Object return type
     * is the usual form of a Kotlin suspend function: either the result or a suspension marker,
     * with the result delivered through the continuation.
     */
    @Override
    public Object loadAccountDetails(final String id, final Continuation<? super AccountDetails> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM AccountDetails where id = ?", 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        // The signal is handed to CoroutinesRoom.execute, which links it to the calling coroutine.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // false means the query is not wrapped in a transaction; call() runs once, so the
        // statement can be released in its finally block.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<AccountDetails>() {
            @Override
            public AccountDetails call() {
                final Cursor cursor = DBUtil.query(AccountDao2.this.database, statement, false, null);
                try {
                    final int idIndex = CursorUtil.getColumnIndex(cursor, "id");
                    final int profileIdIndex = CursorUtil.getColumnIndex(cursor, "profileId");
                    final int etagIndex = CursorUtil.getColumnIndex(cursor, "etag");
                    final int nameIndex = CursorUtil.getColumnIndex(cursor, "name");
                    final int pictureUrlIndex = CursorUtil.getColumnIndex(cursor, "pictureURL");
                    AccountDetails accountEntity;
                    // No matching row resumes the continuation with null.
                    if (cursor.moveToFirst()) {
                        accountEntity = new AccountDetails();
                        if (cursor.isNull(idIndex)) {
                            accountEntity.id = null;
                        }
                        else {
                            accountEntity.id = cursor.getString(idIndex);
                        }
                        if (cursor.isNull(profileIdIndex)) {
                            accountEntity.profileId = null;
                        }
                        else {
                            accountEntity.profileId = cursor.getString(profileIdIndex);
                        }
                        if (cursor.isNull(etagIndex)) {
                            accountEntity.etag = null;
                        }
                        else {
                            accountEntity.etag = cursor.getString(etagIndex);
                        }
                        if (cursor.isNull(nameIndex)) {
                            accountEntity.name = null;
                        }
                        else {
                            accountEntity.name = cursor.getString(nameIndex);
                        }
                        if (cursor.isNull(pictureUrlIndex)) {
                            accountEntity.pictureURL = null;
                        }
                        else {
                            accountEntity.pictureURL = cursor.getString(pictureUrlIndex);
                        }
                    }
                    else {
                        accountEntity = null;
                    }
                    return accountEntity;
                }
                finally {
                    cursor.close();
                    // release() runs after the cursor is closed, since this statement is never used
                    // again.
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Same lookup as loadAdminAccess, but as LiveData that re-runs whenever AccountBlog changes.
     */
    @Override
    public LiveData<Integer> observeAdminAccess(final String accountId, final String blogId) {
        // Selects the raw hasAdminAccess value for one account and blog pair, with no join.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select hasAdminAccess from AccountBlog where accountId = ? and blogId = ? ", 2);
        statement.bindString(1, accountId);
        statement.bindString(2, blogId);
        // Only AccountBlog is tracked, so changes to other tables do not trigger a new value.
        return this.database.getInvalidationTracker().createLiveData(new String[] { "AccountBlog" }, false, new Callable<Integer>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public Integer call() {
                final Cursor cursor = DBUtil.query(AccountDao2.this.database, statement, false, null);
                try {
                    Integer value;
                    // Yields null both when the pair has no row and when hasAdminAccess is NULL.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        value = cursor.getInt(0);
                    }
                    else {
                        value = null;
                    }
                    return value;
                }
                finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Blocking call that returns the accounts linked to at least one blog.
     */
    @Override
    public List<AccountDetails> getAccountsWithBlogs() {
        // EXISTS lists each account at most once, however many AccountBlog rows it has; an account
        // with three blogs still appears one time.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT ad.* FROM AccountDetails ad where exists (select 1 from AccountBlog ab where ab.accountId = ad.id)", 0);
        // Because this query blocks the calling thread, Room's check here fails the call when the
        // thread is inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            final int idIndex = CursorUtil.getColumnIndex(cursor, "id");
            final int profileIdIndex = CursorUtil.getColumnIndex(cursor, "profileId");
            final int etagIndex = CursorUtil.getColumnIndex(cursor, "etag");
            final int nameIndex = CursorUtil.getColumnIndex(cursor, "name");
            final int pictureUrlIndex = CursorUtil.getColumnIndex(cursor, "pictureURL");
            // The list is sized to the row count, and no matching rows give an empty list, never
            // null.
            final ArrayList list = new ArrayList(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once.
            while (cursor.moveToNext()) {
                final AccountDetails entity = new AccountDetails();
                if (cursor.isNull(idIndex)) {
                    entity.id = null;
                }
                else {
                    entity.id = cursor.getString(idIndex);
                }
                if (cursor.isNull(profileIdIndex)) {
                    entity.profileId = null;
                }
                else {
                    entity.profileId = cursor.getString(profileIdIndex);
                }
                if (cursor.isNull(etagIndex)) {
                    entity.etag = null;
                }
                else {
                    entity.etag = cursor.getString(etagIndex);
                }
                if (cursor.isNull(nameIndex)) {
                    entity.name = null;
                }
                else {
                    entity.name = cursor.getString(nameIndex);
                }
                if (cursor.isNull(pictureUrlIndex)) {
                    entity.pictureURL = null;
                }
                else {
                    entity.pictureURL = cursor.getString(pictureUrlIndex);
                }
                list.add(entity);
            }
            return (List<AccountDetails>)list;
        }
        finally {
            // The query runs only once here, so the cursor is closed and the statement released
            // together, in that order.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Emits every account sorted by id, and re-emits the whole list on any AccountDetails change.
     */
    @Override
    public LiveData<List<AccountDetails>> observeAllAccountDetails() {
        // Ordering by id keeps the emitted list in a stable order between re-runs.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM AccountDetails order by id asc", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[] { "AccountDetails" }, false, new Callable<List<AccountDetails>>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public List<AccountDetails> call() {
                final Cursor cursor = DBUtil.query(AccountDao2.this.database, statement, false, null);
                try {
                    final int idIndex = CursorUtil.getColumnIndex(cursor, "id");
                    final int profileIdIndex = CursorUtil.getColumnIndex(cursor, "profileId");
                    final int etagIndex = CursorUtil.getColumnIndex(cursor, "etag");
                    final int nameIndex = CursorUtil.getColumnIndex(cursor, "name");
                    final int pictureUrlIndex = CursorUtil.getColumnIndex(cursor, "pictureURL");
                    final ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final AccountDetails entity = new AccountDetails();
                        if (cursor.isNull(idIndex)) {
                            entity.id = null;
                        }
                        else {
                            entity.id = cursor.getString(idIndex);
                        }
                        if (cursor.isNull(profileIdIndex)) {
                            entity.profileId = null;
                        }
                        else {
                            entity.profileId = cursor.getString(profileIdIndex);
                        }
                        if (cursor.isNull(etagIndex)) {
                            entity.etag = null;
                        }
                        else {
                            entity.etag = cursor.getString(etagIndex);
                        }
                        if (cursor.isNull(nameIndex)) {
                            entity.name = null;
                        }
                        else {
                            entity.name = cursor.getString(nameIndex);
                        }
                        if (cursor.isNull(pictureUrlIndex)) {
                            entity.pictureURL = null;
                        }
                        else {
                            entity.pictureURL = cursor.getString(pictureUrlIndex);
                        }
                        list.add(entity);
                    }
                    // An empty table emits an empty list rather than null.
                    return list;
                }
                finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Deletes the account row with the given id inside a write transaction, using the shared
     * delete statement.
     */
    @Override
    public Object deleteAccountDetails(final String id, final Continuation<? super Unit> continuation) {
        // true runs the Callable inside a transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The acquired statement must go back to deleteAccountDetailsStatement in the
                // finally block, so the next acquire can reuse it.
                final SupportSQLiteStatement statement = AccountDao2.this.deleteAccountDetailsStatement.acquire();
                final String accountId = id;
                // A null id binds SQL NULL, which matches no row.
                if (accountId == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindString(1, accountId);
                }
                AccountDao2.this.database.beginTransaction();
                // setTransactionSuccessful() is reached only if the delete does not throw. endTransaction() and the release run either
                // way.
                try {
                    statement.executeUpdateDelete();
                    AccountDao2.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    AccountDao2.this.database.endTransaction();
                    AccountDao2.this.deleteAccountDetailsStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Suspend variant of observeAdminAccess; it yields null when the pair has no row or the value
     * is NULL.
     */
    @Override
    public Object loadAdminAccess(final String accountId, final String blogId, final Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select hasAdminAccess from AccountBlog where accountId = ? and blogId = ? ", 2);
        // Unlike the LiveData variants, null ids here are bound as SQL NULL rather than passed to
        // bindString.
        if (accountId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, accountId);
        }
        if (blogId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, blogId);
        }
        final CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() {
                final Cursor cursor = DBUtil.query(AccountDao2.this.database, statement, false, null);
                try {
                    Integer value;
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        value = cursor.getInt(0);
                    }
                    else {
                        value = null;
                    }
                    return value;
                }
                finally {
                    // release() runs after the cursor is closed, since this statement is never used
                    // again.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Removes every AccountBlog row of accountId whose blogId is absent from blogIds.
     */
    @Override
    public Object deleteBlogsNotIn(final String accountId, final List<String> blogIds, final Continuation<? super Unit> continuation) {
        // The SQL is built inside call(), because the number of placeholders depends on the list
        // size.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // For two blog ids the finished text is "delete from AccountBlog where accountId =
                // ? and blogId not in (?,?)", with accountId at index 1 and the blog ids at 2 and
                // 3.
                final StringBuilder sql = StringUtil.newStringBuilder().append("delete from AccountBlog where accountId = ").append("?").append(" and blogId not in (");
                // The binding loop below fills indexes 2 through blogIds.size()+1, so exactly that
                // many placeholders have to appear inside the parentheses.
                StringBuilderHelper.appendPlaceholders(sql, blogIds.size());
                sql.append(")");
                // A new statement is compiled on each call, since the SQL text changes with the
                // list length.
                final SupportSQLiteStatement statement = AccountDao2.this.database.compileStatement(sql.toString());
                if (accountId == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindString(1, accountId);
                }
                // Index 1 already holds accountId, so the blog ids start at 2 and keep the order
                // of the list.
                int index = 2;
                for (final String blogId : blogIds) {
                    if (blogId == null) {
                        statement.bindNull(index);
                    }
                    else {
                        statement.bindString(index, blogId);
                    }
                    ++index;
                }
                // setTransactionSuccessful() is reached only if the delete does not throw. endTransaction() runs either way.
                AccountDao2.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    AccountDao2.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    AccountDao2.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Writes one AccountBlog through the OR REPLACE adapter inside a transaction.
     */
    @Override
    public Object insertAccountBlog(final AccountBlog blogAccount, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // setTransactionSuccessful() only follows an insert that did not throw. endTransaction() always runs.
                AccountDao2.this.database.beginTransaction();
                try {
                    // An existing row with the same key is replaced, not duplicated.
                    AccountDao2.this.accountBlogInsertionAdapter.insert(blogAccount);
                    AccountDao2.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    AccountDao2.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Writes one AccountDetails through the OR REPLACE adapter inside a transaction.
     */
    @Override
    public Object insertAccountDetails(final AccountDetails accountEntity, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // setTransactionSuccessful() only follows an insert that did not throw. endTransaction() always runs.
                AccountDao2.this.database.beginTransaction();
                try {
                    // Inserting an id that already exists replaces that account's stored row.
                    AccountDao2.this.accountDetailsInsertionAdapter.insert(accountEntity);
                    AccountDao2.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    AccountDao2.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
