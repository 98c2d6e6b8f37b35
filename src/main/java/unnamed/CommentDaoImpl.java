/*
 * Reads and writes comment rows in a Room database, plus the commentsEtag column of BlogDetails.
 * Each write runs one statement inside its own database transaction. Suspending writes go through
 * CoroutinesRoom.execute on the transaction executor, and blocking writes first call Room's
 * suspending-transaction guard. Pooled statements are acquired per call and released in finally
 * blocks, except that the Flow queries keep theirs until the callable is finalized, because every
 * re-run reuses it. Account-scoped queries join AccountDetails and AccountBlog in one of two ways:
 * edits and views accept admin access on the blog or a matching authorProfileId, and the unsynced
 * queries accept the account's own comments or comments whose author belongs to no account linked
 * to that blog. The integer synced column holds the sync state that most updates and selects
 * filter on.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.pelmebex.blogit.viewmodel.db.entity.CommentDetails;
import com.pelmebex.blogit.viewmodel.db.views.CommentPreview;
import com.pelmebex.blogit.viewmodel.db.views.CommentView;
import com.pelmebex.blogit.viewmodel.db.views.RootComment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Implements CommentDao against the database passed to the constructor. Beyond that reference, it
 * holds only the adapters and compiled statement wrappers built once in the constructor.
 */
public final class CommentDaoImpl implements CommentDao {
  /**
   * The database that every adapter, shared statement and query in this class runs against. It
   * also supplies the beginTransaction, setTransactionSuccessful and endTransaction calls that
   * each write wraps around its statement.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement used by insertComment. It is reused across
   * calls in the same way as the shared statements below.
   */
  private final EntityInsertionAdapter<CommentDetails> __insertionAdapterOfComment;

  /**
   * Deletes by localId alone; every other field of the entity passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<CommentDetails> __deletionAdapterOfComment;

  /**
   * Each shared statement is compiled on first use and lent to one caller at a time through
   * acquire(). The caller must release() it in a finally block, or the next caller will compile a
   * fresh copy instead of reusing this one.
   */
  private final SharedSQLiteStatement __updateBlogCommentsEtag;

  /**
   * Bound with four arguments, in this order: localId, accountId, localId again, accountId again.
   * These are one pair for each half of the union in its SQL.
   */
  private final SharedSQLiteStatement __markCommentDeletedCascade;

  private final SharedSQLiteStatement __updateSyncedById;

  /**
   * Takes no arguments and changes rows in every blog at once.
   */
  private final SharedSQLiteStatement __resetSyncedFlags;

  /**
   * Bound with a blog id and a row limit. The method that runs it returns how many rows it
   * removed.
   */
  private final SharedSQLiteStatement __deleteOldestComments;

  /**
   * Only creates the adapters and statement wrappers. No SQL is compiled until each statement is
   * first acquired, so the constructor does not touch the database.
   */
  public CommentDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfComment = new EntityInsertionAdapter<CommentDetails>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR REPLACE removes any row that clashes on a unique key and writes the new one
        // whole; fields are not merged. The bind positions in bind() follow this column list, 1 to
        // 13.
        return "INSERT OR REPLACE INTO `CommentDetails` (`localId`,`blogId`,`postId`,`id`,`replyingToId`,`authorProfileId`,`authorName`,`authorImgUrl`,`content`,`datePublished`,`dateUpdated`,`status`,`synced`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CommentDetails entity) {
        // localId is a nullable wrapper, and a null is bound as SQL NULL. How a new row then gets
        // its key is left to the table's definition of localId.
        if (entity.localId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.localId);
        }
        if (entity.blogId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.blogId);
        }
        if (entity.postId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.postId);
        }
        if (entity.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.id);
        }
        if (entity.replyingToId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.replyingToId);
        }
        if (entity.authorProfileId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.authorProfileId);
        }
        if (entity.authorName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.authorName);
        }
        if (entity.authorImgUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.authorImgUrl);
        }
        if (entity.content == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.content);
        }
        // datePublished and dateUpdated are primitives, so they are always bound as numbers and
        // never as NULL. A field that was never assigned goes in as 0.
        stmt.bindLong(10, entity.datePublished);
        stmt.bindLong(11, entity.dateUpdated);
        if (entity.status == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.status);
        }
        // synced is also a primitive. Elsewhere in this class it is read and written as 0, 1 or 2;
        // see markCommentsUnsynced and resetSyncedFlags.
        stmt.bindLong(13, entity.synced);
      }
    };
    this.__deletionAdapterOfComment = new EntityDeletionOrUpdateAdapter<CommentDetails>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `CommentDetails` WHERE `localId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CommentDetails entity) {
        // If the entity's localId is null, NULL is bound here. Because `localId = NULL` is never
        // true in SQL, such an entity deletes nothing.
        if (entity.localId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.localId);
        }
      }
    };
    this.__updateBlogCommentsEtag = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Writes to BlogDetails rather than CommentDetails. The etag is bound at position 1 and
        // the blog id at position 2, the reverse of the method's parameter order.
        final String _query = "update BlogDetails set commentsEtag = ? where id = ?";
        return _query;
      }
    };
    this.__markCommentDeletedCascade = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Marks the chosen comment and its direct replies as DELETED with synced=0. The first
        // select picks the comment itself, and the second picks rows whose replyingToId equals
        // that comment's id. A row passes only when the account has admin access on the comment's
        // blog, or the account's profileId equals the row's authorProfileId. Example: non-admin
        // account A deletes its comment 7, which has replies by A and by B; comment 7 and A's
        // reply change, while B's reply stays. Replies to replies are not reached. Duplicates from
        // UNION ALL are harmless inside IN.
        final String _query = " update CommentDetails set status = 'DELETED', synced=0 where localId in ( select cd.localId from CommentDetails cd, AccountBlog ab, AccountDetails ad  where localId = ?  and (ab.hasAdminAccess = 1 or ad.profileId = cd.authorProfileId) and ab.accountId = ? and ad.id = ab.accountId and cd.blogId = ab.blogId  union all  select cd.localId from CommentDetails cd, AccountBlog ab, AccountDetails ad   where cd.replyingToId in (select id from CommentDetails where localId = ?)  and (ab.hasAdminAccess = 1 or ad.profileId = cd.authorProfileId) and ab.accountId = ? and ad.id = ab.accountId and cd.blogId = ab.blogId )";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = " update CommentDetails set status = ? where localId = ? ";
        return _query;
      }
    };
    this.__updateSyncedById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets synced to any value the caller passes; the other updates in this class only ever
        // move it to 0.
        final String _query = " update CommentDetails set synced = ? where localId = ? ";
        return _query;
      }
    };
    this.__resetSyncedFlags = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Moves every row with synced = 2 back to 0, across all blogs. Rows at 0 or 1 keep their
        // value.
        final String _query = " update CommentDetails set synced = 0 where synced = 2 ";
        return _query;
      }
    };
    this.__deleteOldestComments = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The inner select lists the blog's top-level comments whose status is neither DELETED nor
        // SPAM, oldest datePublished first, and LIMIT keeps the first n of them. Example: five
        // such comments published at 10, 20, 30, 40 and 50 with a limit of 2 delete the rows at 10
        // and 20. Replies and DELETED or SPAM rows are never chosen. In SQLite a negative limit
        // means no bound, so every qualifying row would go.
        final String _query = "delete from commentdetails where localId in (select localId from (select cd.localId from CommentDetails cd where cd.blogId = ? and cd.replyingToId is null and status not in ('DELETED','SPAM') order by cd.datePublished asc) limit ?)";
        return _query;
      }
    };
  }

  @Override
  public Object insertComment(final CommentDetails comment, final Continuation<? super Unit> $completion) {
    // Passing true for inTransaction runs the callable on Room's transaction executor. The
    // caller's coroutine resumes with Unit once the insert commits, or with the exception if it
    // fails.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The insert is committed only if setTransactionSuccessful is reached. If insert throws,
        // endTransaction in finally rolls the transaction back and the exception propagates to the
        // caller.
        __db.beginTransaction();
        try {
          // Because of OR REPLACE, a comment that collides on a unique key replaces the stored row
          // whole, and nothing is merged field by field.
          __insertionAdapterOfComment.insert(comment);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void deleteComment(final CommentDetails comment) {
    // Each blocking method first calls Room's guard against being invoked from inside a suspending
    // transaction. The guard throws instead of letting the call run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the entity's localId and runs the DELETE. A localId that matches no row
      // leaves the table unchanged and raises no error.
      __deletionAdapterOfComment.handle(comment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object updateBlogCommentsEtag(final String blogId, final String etag,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Borrows the shared compiled UPDATE. Every path out of call() returns it in the finally
        // block below.
        final SupportSQLiteStatement _stmt = __updateBlogCommentsEtag.acquire();
        int _argIndex = 1;
        // A null etag is bound as NULL, which clears the stored commentsEtag for that blog.
        if (etag == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, etag);
        }
        _argIndex = 2;
        if (blogId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, blogId);
        }
        // Binding happens before the transaction opens, and only the execute step runs inside it.
        // A blog id that matches no row commits an update of zero rows without error.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released in finally, so a failed update still hands the statement back for the next
          // caller.
          __updateBlogCommentsEtag.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object markCommentDeletedCascade(final String accountId, final int localId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __markCommentDeletedCascade.acquire();
        int _argIndex = 1;
        // localId fills positions 1 and 3. If that comment has a null server id, the reply half's
        // subselect yields NULL, no replyingToId matches it, and only the comment itself can
        // change.
        _stmt.bindLong(_argIndex, localId);
        _argIndex = 2;
        // A null accountId binds NULL. Then `ab.accountId = NULL` is never true, so no row is
        // marked.
        if (accountId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, accountId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, localId);
        _argIndex = 4;
        if (accountId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, accountId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __markCommentDeletedCascade.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object markCommentsUnsynced(final String blogId, final List<String> commentIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The SQL is rebuilt on each call because the IN list length depends on commentIds. Only
        // rows of this blog that have synced = 1 and a non-null server id are set to 0, so rows at
        // 0 or 2 keep their value.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder().append("update CommentDetails set synced = 0 where blogId = ").append("?").append(" and synced = 1 and id is not null and id in (");
        final int _inputSize = commentIds.size();
        // The bind loop below fills positions 2 through commentIds.size() + 1, so exactly one
        // placeholder per id must be appended here. Example: three ids need three placeholders,
        // bound at positions 2, 3 and 4 after blogId at position 1.
        StringBuilderHelper.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled directly from the database rather than through a SharedSQLiteStatement, because
        // the SQL text changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (blogId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, blogId);
        }
        _argIndex = 2;
        for (String _item : commentIds) {
          // A null entry is bound as NULL, which never equals an id, so it matches no row.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // The update runs in its own transaction on the transaction executor. If it throws,
        // nothing is committed.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void updateSyncedById(final int localId, final int synced) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateSyncedById.acquire();
    int _argIndex = 1;
    // synced goes to position 1 and localId to position 2, following `set synced = ? where localId
    // = ?`. That is the reverse of the parameter order, and the value is written without a range
    // check.
    _stmt.bindLong(_argIndex, synced);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, localId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateSyncedById.release(_stmt);
    }
  }

  @Override
  public void resetSyncedFlags() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __resetSyncedFlags.acquire();
    __db.beginTransaction();
    try {
      // The changed-row count from executeUpdateDelete is dropped, so callers cannot tell how many
      // rows moved from 2 to 0.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __resetSyncedFlags.release(_stmt);
    }
  }

  @Override
  public Object commentCountForBlog(final String blogId, final Continuation<? super Integer> $completion) {
    // Counts every row of the blog, including replies and DELETED or SPAM rows. It can therefore
    // exceed observeCommentCount, which counts only live top-level comments that have a matching
    // post.
    final String _sql = "SELECT count(1) FROM CommentDetails where blogId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (blogId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, blogId);
    }
    // The signal lets Room cancel the running query if the calling coroutine is cancelled. Passing
    // false runs the read on the query executor, outside any transaction.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // count(1) yields exactly one row, so a blog with no comments returns 0 rather than
          // null. The null branches matter only for an empty cursor or a NULL cell.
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
          // This suspending read runs once, so the pooled RoomSQLiteQuery is released right after
          // it. The next call acquires another one.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<Integer> liveCommentCount(final String blogId) {
    // Wraps observeCommentCount, so the LiveData counts the same rows that commentPagingFactory
    // lists and updates while it is observed.
    return FlowLiveDataConversions.asLiveData(observeCommentCount(blogId));
  }

  @Override
  public List<AccountBlog> getAccountsNeedingSync(final String accountId) {
    // Returns the account's AccountBlog rows for blogs that hold at least one comment with synced
    // = 0 that this account may push. Either the account's own profile wrote the comment, or no
    // account linked to that blog has the author's profile. Example: account A on blog X, with one
    // unsynced comment by A and one by an unlinked author, yields X's row once because of
    // DISTINCT. An unsynced comment by account B, who is linked to X, does not count for A.
    final String _sql = "select distinct ab.accountId, ab.blogId, ab.hasAdminAccess, ab.picasaAlbumId, ab.lastStatsTime from CommentDetails cd, AccountDetails ad, AccountBlog ab where cd.blogId = ab.blogId and ad.id = ab.accountId and cd.synced=0 and ad.id = ? and ( cd.authorProfileId = ad.profileId or   (/*ab.hasAdminAccess = 1 and*/ not exists (select 1                                     from AccountDetails ad2, AccountBlog ab2                                     where ad2.profileId = cd.authorProfileId and cd.blogId = ab2.blogId and ad2.id = ab2.accountId)))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }

    // The guard runs after binding but before the blocking read, so a misplaced call fails before
    // the database is queried.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the select list must keep these exact names. If a name
      // is missing, CursorUtil throws IllegalArgumentException.
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
      final int _cursorIndexOfHasAdminAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAdminAccess");
      final int _cursorIndexOfPicasaAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "picasaAlbumId");
      final int _cursorIndexOfLastStatsTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatsTime");
      // getCount only sizes the list. Rows are added in cursor order, which this query does not
      // fix with an ORDER BY.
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
        // hasAdminAccess and lastStatsTime are primitive fields, so they are read without a null
        // check.
        _item.hasAdminAccess = _cursor.getInt(_cursorIndexOfHasAdminAccess);
        final String _tmpPicasaAlbumId;
        if (_cursor.isNull(_cursorIndexOfPicasaAlbumId)) {
          _tmpPicasaAlbumId = null;
        } else {
          _tmpPicasaAlbumId = _cursor.getString(_cursorIndexOfPicasaAlbumId);
        }
        _item.picasaAlbumId = _tmpPicasaAlbumId;
        _item.lastStatsTime = _cursor.getLong(_cursorIndexOfLastStatsTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAccountIdsWithUnsynced() {
    // Uses the same unsynced-comment filter as getAccountsNeedingSync, but across every account.
    // It returns each matching account id once.
    final String _sql = "select distinct ad.id from CommentDetails cd, AccountDetails ad, AccountBlog ab where cd.blogId = ab.blogId and ad.id = ab.accountId and cd.synced=0 and ( cd.authorProfileId = ad.profileId or   (/*ab.hasAdminAccess = 1 and*/ not exists (select 1                                     from AccountDetails ad2, AccountBlog ab2                                     where ad2.profileId = cd.authorProfileId and cd.blogId = ab2.blogId and ad2.id = ab2.accountId)))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A NULL id would be kept as a null entry rather than skipped.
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
      _statement.release();
    }
  }

  @Override
  public List<CommentDetails> getUnsyncedTopLevelComments(final String blogId, final String accountId) {
    // Returns a blog's top-level unsynced comments that the account may push, newest datePublished
    // first. It uses the same own-or-unowned-author rule as getAccountsNeedingSync.
    final String _sql = "select cd.* from CommentDetails cd, AccountDetails ad, AccountBlog ab where cd.blogId = ab.blogId and ad.id = ab.accountId and cd.synced=0 and ad.id = ? and ab.blogId = ? and cd.replyingToId is null /*and not exists (select 1 from commentdetails cd2 where cd2.replyingToId = cd.id)*/ and ( cd.authorProfileId = ad.profileId or   (/*ab.hasAdminAccess = 1 and*/ not exists (select 1                                     from AccountDetails ad2, AccountBlog ab2                                     where ad2.profileId = cd.authorProfileId and cd.blogId = ab2.blogId and ad2.id = ab2.accountId)))order by cd.datePublished desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The SQL takes accountId first and blogId second, which is the reverse of the method's
    // parameters. Both are bound as strings.
    _statement.bindString(_argIndex, accountId);
    _argIndex = 2;
    _statement.bindString(_argIndex, blogId);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // cd.* returns every CommentDetails column, so each field of the returned entities is filled
      // from the column of the same name.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReplyingToId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyingToId");
      final int _cursorIndexOfAuthorProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorProfileId");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
      final int _cursorIndexOfAuthorImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImgUrl");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
      final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final List<CommentDetails> _result = new ArrayList<CommentDetails>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommentDetails _item;
        _item = new CommentDetails();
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
        final String _tmpPostId;
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _tmpPostId = null;
        } else {
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        }
        _item.postId = _tmpPostId;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.id = _tmpId;
        final String _tmpReplyingToId;
        if (_cursor.isNull(_cursorIndexOfReplyingToId)) {
          _tmpReplyingToId = null;
        } else {
          _tmpReplyingToId = _cursor.getString(_cursorIndexOfReplyingToId);
        }
        _item.replyingToId = _tmpReplyingToId;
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.content = _tmpContent;
        _item.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);
        _item.dateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.status = _tmpStatus;
        // Given the synced=0 filter, this is 0 for every row returned here.
        _item.synced = _cursor.getInt(_cursorIndexOfSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CommentDetails> getUnsyncedReplies(final String blogId, final String accountId) {
    // Uses the same filter as getUnsyncedTopLevelComments, but only replies qualify, newest first.
    // This query does not check the sync state of a reply's parent.
    final String _sql = "select cd.* from CommentDetails cd, AccountDetails ad, AccountBlog ab where cd.blogId = ab.blogId and ad.id = ab.accountId and cd.synced=0 and ad.id = ? and ab.blogId = ? and cd.replyingToId is not null and ( cd.authorProfileId = ad.profileId or   (/*ab.hasAdminAccess = 1 and*/ not exists (select 1                                     from AccountDetails ad2, AccountBlog ab2                                     where ad2.profileId = cd.authorProfileId and cd.blogId = ab2.blogId and ad2.id = ab2.accountId)))order by cd.datePublished desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Again accountId goes to position 1 and blogId to position 2.
    _statement.bindString(_argIndex, accountId);
    _argIndex = 2;
    _statement.bindString(_argIndex, blogId);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReplyingToId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyingToId");
      final int _cursorIndexOfAuthorProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorProfileId");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
      final int _cursorIndexOfAuthorImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImgUrl");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
      final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final List<CommentDetails> _result = new ArrayList<CommentDetails>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommentDetails _item;
        _item = new CommentDetails();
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
        final String _tmpPostId;
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _tmpPostId = null;
        } else {
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        }
        _item.postId = _tmpPostId;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.id = _tmpId;
        final String _tmpReplyingToId;
        if (_cursor.isNull(_cursorIndexOfReplyingToId)) {
          _tmpReplyingToId = null;
        } else {
          _tmpReplyingToId = _cursor.getString(_cursorIndexOfReplyingToId);
        }
        _item.replyingToId = _tmpReplyingToId;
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.content = _tmpContent;
        _item.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);
        _item.dateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.status = _tmpStatus;
        _item.synced = _cursor.getInt(_cursorIndexOfSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<CommentView>> liveCommentViews(final String accountId, final int commentId) {
    // Wraps observeCommentViews. The LiveData re-emits while observed whenever CommentDetails,
    // AccountDetails or AccountBlog changes.
    return FlowLiveDataConversions.asLiveData(observeCommentViews(accountId, commentId));
  }

  public Flow<List<CommentView>> observeCommentViews(final String accountId,
      final int commentId) {
    // Returns the comment whose localId is commentId, followed by its direct replies, without
    // DELETED and SPAM rows and only on the given account's blogs. viewOnly is 0 when the account
    // has admin access on the blog or wrote that row, and 1 otherwise. Sorting on `replyingToId is
    // not null` gives 0 for the root and 1 for replies, so the root comes first and replies follow
    // oldest to newest. Example: a root at 50 with replies at 70 and 60 comes out as 50, 60, 70.
    final String _sql = "select cd.localId, cd.replyingToId, cd.authorName, cd.authorImgUrl, cd.content, cd.datePublished, cd.status, cd.synced, (case when ab.hasAdminAccess = 1 or ad.profileId = cd.authorProfileId then 0 else 1 end) viewOnly from CommentDetails cd, AccountDetails ad, AccountBlog ab where ad.id = ? and ab.accountId = ad.id and cd.blogId = ab.blogId and (cd.localId = ? or cd.replyingToId in (select id from CommentDetails where localId = ?))  and cd.status not in ('DELETED','SPAM')order by cd.replyingToId is not null, cd.datePublished ASC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, accountId);
    _argIndex = 2;
    // commentId fills positions 2 and 3. The first picks the root by localId, and the second looks
    // up the root's server id to match replies.
    _statement.bindLong(_argIndex, commentId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, commentId);
    // The statement is bound once for the Flow's lifetime and re-run whenever one of the three
    // listed tables changes. Each run happens on the query executor, not in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"CommentDetails","AccountDetails","AccountBlog"}, new Callable<List<CommentView>>() {
      @Override
      @NonNull
      public List<CommentView> call() throws Exception {
        // Each emission opens and closes its own cursor, but the statement stays acquired for the
        // next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfReplyingToId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyingToId");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
          final int _cursorIndexOfAuthorImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImgUrl");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfViewOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "viewOnly");
          final List<CommentView> _result = new ArrayList<CommentView>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CommentView _item;
            _item = new CommentView();
            final Integer _tmpLocalId;
            if (_cursor.isNull(_cursorIndexOfLocalId)) {
              _tmpLocalId = null;
            } else {
              _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
            }
            _item.localId = _tmpLocalId;
            final String _tmpReplyingToId;
            if (_cursor.isNull(_cursorIndexOfReplyingToId)) {
              _tmpReplyingToId = null;
            } else {
              _tmpReplyingToId = _cursor.getString(_cursorIndexOfReplyingToId);
            }
            _item.replyingToId = _tmpReplyingToId;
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
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _item.content = _tmpContent;
            _item.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.status = _tmpStatus;
            _item.synced = _cursor.getInt(_cursorIndexOfSynced);
            // viewOnly comes from the CASE expression, so it is always 0 or 1.
            _item.viewOnly = _cursor.getInt(_cursorIndexOfViewOnly);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run of the Flow reuses the statement, so it is released only when this callable
      // is finalized. Releasing it in call() would hand it back to the pool while later emissions
      // still bind against it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<RootComment> liveCommentStatus(final String accountId, final int localId) {
    return FlowLiveDataConversions.asLiveData(observeCommentStatus(accountId, localId));
  }

  public Flow<RootComment> observeCommentStatus(final String accountId,
      final int localId) {
    // Returns one summary row for the comment with this localId, joined to the account's
    // AccountBlog row for that comment's blog. postTitle is NULL when no PostDetails row matches.
    // numOfReplies counts direct replies that are not DELETED or SPAM. viewOnly is 0 when the
    // account is admin on the blog, or wrote the comment and no reply has a different
    // authorProfileId; replies with a NULL author do not count as different. Example: a non-admin
    // author whose comment has one reply by another profile gets viewOnly 1.
    final String _sql = "select cd.localId,(select pd.title from PostDetails pd where cd.blogId = pd.blogId and cd.postId = pd.id) postTitle, (select count(1) from CommentDetails cdr  where cdr.replyingToId = cd.id   and cdr.status not in ('DELETED','SPAM')) numOfReplies, cd.status, cd.synced, (case when ab.hasAdminAccess = 1 or  (ad.profileId = cd.authorProfileId  and not exists (select 1 from CommentDetails cd2                   where cd2.replyingToId = cd.id and                         cd2.authorProfileId != cd.authorProfileId) ) then 0 else 1 end) viewOnly from CommentDetails cd, AccountDetails ad, AccountBlog ab where cd.localId = ? and cd.blogId = ab.blogId and ad.id = ? and ab.accountId = ad.id ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // localId is bound first and accountId second, matching the order of the placeholders in the
    // SQL.
    _statement.bindLong(_argIndex, localId);
    _argIndex = 2;
    _statement.bindString(_argIndex, accountId);
    // PostDetails is observed as well, because postTitle is read from it, so a title change also
    // re-emits.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"PostDetails","CommentDetails","AccountDetails","AccountBlog"}, new Callable<RootComment>() {
      @Override
      @Nullable
      public RootComment call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfPostTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "postTitle");
          final int _cursorIndexOfNumOfReplies = CursorUtil.getColumnIndexOrThrow(_cursor, "numOfReplies");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfViewOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "viewOnly");
          final RootComment _result;
          // No row means the comment does not exist or the account has no AccountBlog row for its
          // blog. In that case the Flow emits null.
          if (_cursor.moveToFirst()) {
            _result = new RootComment();
            final Integer _tmpLocalId;
            if (_cursor.isNull(_cursorIndexOfLocalId)) {
              _tmpLocalId = null;
            } else {
              _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
            }
            _result.localId = _tmpLocalId;
            final String _tmpPostTitle;
            if (_cursor.isNull(_cursorIndexOfPostTitle)) {
              _tmpPostTitle = null;
            } else {
              _tmpPostTitle = _cursor.getString(_cursorIndexOfPostTitle);
            }
            _result.postTitle = _tmpPostTitle;
            final Integer _tmpNumOfReplies;
            if (_cursor.isNull(_cursorIndexOfNumOfReplies)) {
              _tmpNumOfReplies = null;
            } else {
              _tmpNumOfReplies = _cursor.getInt(_cursorIndexOfNumOfReplies);
            }
            _result.numOfReplies = _tmpNumOfReplies;
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _result.status = _tmpStatus;
            _result.synced = _cursor.getInt(_cursorIndexOfSynced);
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
        _statement.release();
      }
    });
  }

  @Override
  public Object deleteOldestComments(final String blogId, final int limit,
      final Continuation<? super Integer> $completion) {
    // Runs on the transaction executor and resumes the caller with the number of deleted rows.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __deleteOldestComments.acquire();
        int _argIndex = 1;
        if (blogId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, blogId);
        }
        _argIndex = 2;
        // limit is bound as a number so it can feed the LIMIT clause. A limit of 0 deletes
        // nothing.
        _stmt.bindLong(_argIndex, limit);
        __db.beginTransaction();
        try {
          // executeUpdateDelete reports only the rows removed by this DELETE.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __deleteOldestComments.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getCommentById(final String commentId,
      final Continuation<? super CommentDetails> $completion) {
    // Looks up by server id rather than localId. Rows that have no server id yet can never be
    // found here.
    final String _sql = "select * from CommentDetails where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, commentId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // A suspending read with cancellation support. The callable may return null, and the caller
    // then resumes with null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CommentDetails>() {
      @Override
      @Nullable
      public CommentDetails call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfReplyingToId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyingToId");
          final int _cursorIndexOfAuthorProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorProfileId");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
          final int _cursorIndexOfAuthorImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImgUrl");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final CommentDetails _result;
          // Only the first row is mapped. If several rows share the same id, which one is returned
          // depends on SQLite's scan order.
          if (_cursor.moveToFirst()) {
            _result = new CommentDetails();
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
            final String _tmpPostId;
            if (_cursor.isNull(_cursorIndexOfPostId)) {
              _tmpPostId = null;
            } else {
              _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
            }
            _result.postId = _tmpPostId;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.id = _tmpId;
            final String _tmpReplyingToId;
            if (_cursor.isNull(_cursorIndexOfReplyingToId)) {
              _tmpReplyingToId = null;
            } else {
              _tmpReplyingToId = _cursor.getString(_cursorIndexOfReplyingToId);
            }
            _result.replyingToId = _tmpReplyingToId;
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
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _result.content = _tmpContent;
            _result.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);
            _result.dateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _result.status = _tmpStatus;
            _result.synced = _cursor.getInt(_cursorIndexOfSynced);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getCommentIdsForBlog(final String blogId,
      final Continuation<? super List<String>> $completion) {
    // Rows without a server id are excluded, so the list holds one non-null id per matching row,
    // and duplicates repeat.
    final String _sql = "select id from CommentDetails where blogId = ? and id is not null ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (blogId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, blogId);
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is empty when the blog has no synced comments or the blog id is unknown.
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
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public CommentDetails getCommentByLocalId(final int localId) {
    // A blocking lookup by localId that returns null when no row matches.
    final String _sql = "select * from CommentDetails where localId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, localId);

    // Runs the same suspending-transaction guard as the other blocking methods before querying.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReplyingToId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyingToId");
      final int _cursorIndexOfAuthorProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorProfileId");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
      final int _cursorIndexOfAuthorImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImgUrl");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
      final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final CommentDetails _result;
      if (_cursor.moveToFirst()) {
        _result = new CommentDetails();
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
        final String _tmpPostId;
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _tmpPostId = null;
        } else {
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        }
        _result.postId = _tmpPostId;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.id = _tmpId;
        final String _tmpReplyingToId;
        if (_cursor.isNull(_cursorIndexOfReplyingToId)) {
          _tmpReplyingToId = null;
        } else {
          _tmpReplyingToId = _cursor.getString(_cursorIndexOfReplyingToId);
        }
        _result.replyingToId = _tmpReplyingToId;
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.content = _tmpContent;
        _result.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);
        _result.dateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _result.status = _tmpStatus;
        _result.synced = _cursor.getInt(_cursorIndexOfSynced);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Integer>> liveTopLevelCommentIds(final String blogId) {
    return FlowLiveDataConversions.asLiveData(observeTopLevelCommentIds(blogId));
  }

  public Flow<List<Integer>> observeTopLevelCommentIds(final String blogId) {
    // Returns the local ids of the blog's top-level comments that are not DELETED or SPAM, newest
    // first. Unlike observeCommentCount, it does not require a matching PostDetails row, so its
    // size can exceed that count.
    final String _sql = "select cd.localId from CommentDetails cd where cd.blogId = ? and cd.replyingToId is null and status not in ('DELETED','SPAM') order by cd.datePublished desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, blogId);
    // Only CommentDetails is observed, because no other table feeds this query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"CommentDetails"}, new Callable<List<Integer>>() {
      @Override
      @NonNull
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Integer _item;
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
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<CommentPreview> liveCommentDetail(final int commentId) {
    return FlowLiveDataConversions.asLiveData(observeCommentDetail(commentId));
  }

  public Flow<CommentPreview> observeCommentDetail(final int commentId) {
    // Emits the preview for one comment only when it is top-level, not DELETED or SPAM, and has a
    // PostDetails row with the same blogId and postId; any other case emits null. numOfReplies
    // counts its direct replies that are not DELETED or SPAM. Example: passing a reply's localId,
    // or that of a comment whose post was never stored, yields null.
    final String _sql = "select cd.id, cd.localId,cd.blogId, cd.authorName,cd.authorImgUrl,cd.postId, pd.title postTitle, cd.content, cd.datePublished, cd.status, cd.synced, (select count(1) from CommentDetails cd2 where cd.id = cd2.replyingToId and cd2.status not in ('DELETED','SPAM')) numOfReplies from CommentDetails cd, PostDetails pd where cd.localId = ? and pd.id = cd.postId and pd.blogId = cd.blogId and cd.replyingToId is null and cd.status not in ('DELETED','SPAM')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, commentId);
    // Re-runs when CommentDetails or PostDetails changes, so both a new reply and a renamed post
    // refresh the preview.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"CommentDetails","PostDetails"}, new Callable<CommentPreview>() {
      @Override
      @Nullable
      public CommentPreview call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blogId");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
          final int _cursorIndexOfAuthorImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorImgUrl");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
          final int _cursorIndexOfPostTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "postTitle");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDatePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "datePublished");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfNumOfReplies = CursorUtil.getColumnIndexOrThrow(_cursor, "numOfReplies");
          final CommentPreview _result;
          if (_cursor.moveToFirst()) {
            _result = new CommentPreview();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.id = _tmpId;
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
            final String _tmpPostId;
            if (_cursor.isNull(_cursorIndexOfPostId)) {
              _tmpPostId = null;
            } else {
              _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
            }
            _result.postId = _tmpPostId;
            final String _tmpPostTitle;
            if (_cursor.isNull(_cursorIndexOfPostTitle)) {
              _tmpPostTitle = null;
            } else {
              _tmpPostTitle = _cursor.getString(_cursorIndexOfPostTitle);
            }
            _result.postTitle = _tmpPostTitle;
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _result.content = _tmpContent;
            _result.datePublished = _cursor.getLong(_cursorIndexOfDatePublished);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _result.status = _tmpStatus;
            _result.synced = _cursor.getInt(_cursorIndexOfSynced);
            // numOfReplies is read as a primitive, which is safe to do without a null check
            // because the count subquery cannot yield NULL.
            _result.numOfReplies = _cursor.getInt(_cursorIndexOfNumOfReplies);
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
        _statement.release();
      }
    });
  }

  @Override
  public DataSource.Factory<Integer, CommentPreview> commentPagingFactory(final String blogId) {
    // Uses the same projection and filter as observeCommentDetail, but for a whole blog, newest
    // first. observeCommentCount counts exactly these rows, so it gives the total size of this
    // list.
    final String _sql = "select cd.id, cd.localId,cd.blogId, cd.authorName,cd.authorImgUrl,cd.postId, pd.title postTitle, cd.content, cd.datePublished, cd.status, cd.synced, (select count(1) from CommentDetails cd2 where cd.id = cd2.replyingToId and cd2.status not in ('DELETED','SPAM')) numOfReplies from CommentDetails cd, PostDetails pd where cd.blogId = ? and pd.id = cd.postId and pd.blogId = cd.blogId and cd.replyingToId is null and cd.status not in ('DELETED','SPAM') order by cd.datePublished desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, blogId);
    // The RoomSQLiteQuery is bound once here and handed to every DataSource this factory creates,
    // so each new source pages the same blog.
    return new DataSource.Factory<Integer, CommentPreview>() {
      @Override
      @NonNull
      public DataSource<Integer, CommentPreview> create() {
        // Passes the factory itself, the database, the shared statement and the two tables the
        // query reads to CommentPagingSource.
        return new CommentPagingSource(this, __db, _statement, false, true, "CommentDetails", "PostDetails");
      }
    };
  }

  public Flow<Integer> observeCommentCount(final String blogId) {
    // Counts live top-level comments that have a matching post, leaving out replies, DELETED and
    // SPAM rows, and comments whose PostDetails row is missing. Example: 4 top-level comments, one
    // of them SPAM and one without a stored post, give 2.
    final String _sql = "select count(1) from CommentDetails cd, PostDetails pd where cd.blogId = ? and cd.replyingToId is null and pd.id = cd.postId and pd.blogId = cd.blogId and cd.status not in ('DELETED','SPAM')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, blogId);
    // Re-counts whenever CommentDetails or PostDetails changes. As with the other Flows, the
    // statement is kept until the callable is finalized.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"CommentDetails","PostDetails"}, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // count(1) returns one row even for an unknown blog, so that case emits 0 rather than
          // null.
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
        _statement.release();
      }
    });
  }
}
