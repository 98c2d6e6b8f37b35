/*
 * Reads and writes per-day blog view statistics in the BlogStats table, plus the lastStatsTime
 * column of AccountBlog, through one Room database. The observe and count methods reject a null
 * blog id and then turn a Flow from the matching create...Flow method into LiveData. Each of those
 * flows reruns its query whenever Room reports a change to BlogStats. The suspending methods hand
 * a Callable to CoroutinesRoom.execute, which resumes the given Continuation with its result.
 * Writes wrap their statement in a transaction, and the one-shot queries close their cursor and
 * release their statement after use.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelmebex.blogit.viewmodel.db.entity.BlogStats;
import com.pelmebex.blogit.viewmodel.db.views.StatsView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class BlogStatsDaoImpl implements StatsDao {
    /**
     * Every query, flow and write below runs against this database, and the flows also depend on
     * its table invalidation tracking.
     */
    private final RoomDatabase database;

    /**
     * Binds a BlogStats into the INSERT OR REPLACE below, so a record that conflicts with an
     * existing key overwrites the old row instead of throwing.
     */
    private final EntityInsertionAdapter<BlogStats> insertionAdapter;

    /**
     * One UPDATE statement shared across calls; each user must acquire it, bind all three
     * parameters and release it afterwards.
     */
    private final SharedSQLiteStatement updateLastStatsTimeStatement;

    /**
     * Both helpers take their SQL from createQuery and are tied to this database.
     */
    public BlogStatsDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<BlogStats>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                                  BlogStats value) {
                // Positions 1 to 6 follow the column list in createQuery, so reordering either
                // side means changing the other. A null blogId is bound as SQL NULL.
                if (value.blogId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.blogId);
                }
                statement.bindLong(2, value.day);
                statement.bindLong(3, value.allTimeViews);
                statement.bindLong(4, value.last7DaysViews);
                statement.bindLong(5, value.last30DaysViews);
                statement.bindLong(6, value.dayViews);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BlogStats` (`blogId`,`day`,`allTimeViews`,`last7DaysViews`,`last30DaysViews`,`dayViews`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.updateLastStatsTimeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameters are lastStatsTime, accountId and blogId in that order, matching the
                // binds in updateLastStatsTime. Only AccountBlog rows matching both ids change.
                final String query = "update AccountBlog set lastStatsTime = ? where accountId = ? and blogId = ? ";
                return query;
            }
        };
    }

    @Override
    public LiveData<List<StatsView>> observeStats(String blogId) {
        // Fails fast on null, because createStatsListFlow passes blogId straight to bindString
        // with no null branch.
        Intrinsics.checkNotNull(blogId, "blogId");
        return FlowLiveDataConversions.asLiveData(this.createStatsListFlow(blogId));
    }

    @Override
    public LiveData<StatsView> observeLatestStats(String blogId) {
        Intrinsics.checkNotNull(blogId, "blogId");
        // The LiveData holds null while the blog has no stats rows, because createLatestStatsFlow
        // emits null for an empty result.
        return FlowLiveDataConversions.asLiveData(this.createLatestStatsFlow(blogId));
    }

    @Override
    public Object updateLastStatsTime(final String accountId, final String blogId,
                                      final long lastStatsTime, Continuation<? super Unit> continuation) {
        // The true flag marks this call as a transactional write for CoroutinesRoom, and the Unit
        // returned by call() resumes the Continuation.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement taken here is handed back in the finally below, after endTransaction(), whether
                // or not the update succeeds.
                final SupportSQLiteStatement stmt = updateLastStatsTimeStatement.acquire();
                stmt.bindLong(1, lastStatsTime);
                if (accountId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, accountId);
                }
                if (blogId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, blogId);
                }
                // setTransactionSuccessful() is reached only if executeUpdateDelete returns normally. endTransaction() and the statement
                // release sit in finally so they run on failure too.
                database.beginTransaction();
                try {
                    // The affected-row count is discarded. When no AccountBlog row matches the two
                    // ids, the call still completes normally and nothing changes.
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    updateLastStatsTimeStatement.release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getStatsForDay(String blogId, int date,
                                 Continuation<? super BlogStats> continuation) {
        // Matches one blog and one day number. Columns are then found by name, so the order in
        // which stats.* returns them does not matter.
        final String _sql = "SELECT stats.* FROM BlogStats stats where stats.blogId = ? and stats.day = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, blogId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, date);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // The false flag means no transaction is requested for this read.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<BlogStats>() {
            @Override
            public BlogStats call() {
                // The query runs when call() runs, not when getStatsForDay is invoked, and the
                // bound statement is released after this single use.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfBlogId = CursorUtil.getColumnIndex(_cursor, "blogId");
                    final int _cursorIndexOfDay = CursorUtil.getColumnIndex(_cursor, "day");
                    final int _cursorIndexOfAllTimeViews = CursorUtil.getColumnIndex(_cursor, "allTimeViews");
                    final int _cursorIndexOfLast7DaysViews = CursorUtil.getColumnIndex(_cursor, "last7DaysViews");
                    final int _cursorIndexOfLast30DaysViews = CursorUtil.getColumnIndex(_cursor, "last30DaysViews");
                    final int _cursorIndexOfDayViews = CursorUtil.getColumnIndex(_cursor, "dayViews");
                    final BlogStats _result;
                    // Only the first row is read. When no row matches, the suspended caller gets
                    // null instead of an empty record.
                    if(_cursor.moveToFirst()) {
                        _result = new BlogStats();
                        if (_cursor.isNull(_cursorIndexOfBlogId)) {
                            _result.blogId = null;
                        } else {
                            _result.blogId = _cursor.getString(_cursorIndexOfBlogId);
                        }
                        _result.day = _cursor.getInt(_cursorIndexOfDay);
                        _result.allTimeViews = _cursor.getLong(_cursorIndexOfAllTimeViews);
                        _result.last7DaysViews = _cursor.getLong(_cursorIndexOfLast7DaysViews);
                        _result.last30DaysViews = _cursor.getLong(_cursorIndexOfLast30DaysViews);
                        _result.dayViews = _cursor.getLong(_cursorIndexOfDayViews);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed and release() runs in finally, so both happen even when a
                    // column read throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getLastStatsTime(String accountId, String blogId,
                                   Continuation<? super Long> continuation) {
        // Reads one nullable value. A null result can mean there is no AccountBlog row for the two
        // ids, or that the row's lastStatsTime is NULL, and callers cannot tell the two apart.
        final String _sql = "select lastStatsTime from AccountBlog where accountId = ? and blogId = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Null ids are bound as SQL NULL here, unlike in getStatsForDay. Because = never matches
        // NULL, a null id always yields a null result.
        if (accountId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountId);
        }
        _argIndex = 2;
        if (blogId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, blogId);
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Long _result;
                    if(_cursor.moveToFirst()) {
                        final Long _tmp;
                        // Column 0 is the only selected column, so it is read by position rather
                        // than by name.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<Integer> countStats(String blogId) {
        // Emits the current row count for the blog, and a new count after each change to
        // BlogStats.
        Intrinsics.checkNotNull(blogId, "blogId");
        return FlowLiveDataConversions.asLiveData(this.createStatsCountFlow(blogId));
    }

    @Override
    public Object insertStats(final BlogStats record, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Same pattern as updateLastStatsTime: setTransactionSuccessful() only after the insert succeeds, endTransaction()
                // always.
                database.beginTransaction();
                try {
                    // If this throws, setTransactionSuccessful is skipped, so endTransaction rolls
                    // the insert back.
                    insertionAdapter.insert(record);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    public Flow<List<StatsView>> createStatsListFlow(String blogId) {
        // Returns at most 30 rows, newest day first. For example, with 45 stored rows, only the 30
        // with the largest day values are emitted, in descending order.
        final String _sql = "SELECT stats.day, stats.dayviews, stats.allTimeViews,stats.last7DaysViews, stats.last30DaysViews FROM BlogStats stats where stats.blogId = ? order by stats.day desc limit 30";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, blogId);
        // The flow reruns call() whenever Room invalidates the BlogStats table, so insertStats
        // pushes a fresh list. Updates to AccountBlog do not trigger it.
        return CoroutinesRoom.createFlow(database, false, new String[]{"BlogStats"}, new Callable<List<StatsView>>() {
            @Override
            public List<StatsView> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfDay = CursorUtil.getColumnIndex(_cursor, "day");
                    final int _cursorIndexOfDayViews = CursorUtil.getColumnIndex(_cursor, "dayViews");
                    final int _cursorIndexOfAllTimeViews = CursorUtil.getColumnIndex(_cursor, "allTimeViews");
                    final int _cursorIndexOfLast7DaysViews = CursorUtil.getColumnIndex(_cursor, "last7DaysViews");
                    final int _cursorIndexOfLast30DaysViews = CursorUtil.getColumnIndex(_cursor, "last30DaysViews");
                    // The list is presized to the row count, and it is empty, not null, when the
                    // blog has no rows.
                    final List<StatsView> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final StatsView _item;
                        _item = new StatsView();
                        _item.day = _cursor.getInt(_cursorIndexOfDay);
                        _item.dayViews = _cursor.getLong(_cursorIndexOfDayViews);
                        _item.allTimeViews = _cursor.getLong(_cursorIndexOfAllTimeViews);
                        _item.last7DaysViews = _cursor.getLong(_cursorIndexOfLast7DaysViews);
                        _item.last30DaysViews = _cursor.getLong(_cursorIndexOfLast30DaysViews);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Here release() runs in finalize rather than after each call(), so the bound statement
            // stays usable for any later call() on this publisher.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    public Flow<StatsView> createLatestStatsFlow(String blogId) {
        // Same query as createStatsListFlow but cut to one row, so it emits the row with the
        // highest day, or null when the blog has none.
        final String _sql = "SELECT stats.day, stats.dayviews, stats.allTimeViews,stats.last7DaysViews, stats.last30DaysViews FROM BlogStats stats where stats.blogId = ? order by stats.day desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, blogId);
        return CoroutinesRoom.createFlow(database, false, new String[]{"BlogStats"}, new Callable<StatsView>() {
            @Override
            public StatsView call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfDay = CursorUtil.getColumnIndex(_cursor, "day");
                    final int _cursorIndexOfDayViews = CursorUtil.getColumnIndex(_cursor, "dayViews");
                    final int _cursorIndexOfAllTimeViews = CursorUtil.getColumnIndex(_cursor, "allTimeViews");
                    final int _cursorIndexOfLast7DaysViews = CursorUtil.getColumnIndex(_cursor, "last7DaysViews");
                    final int _cursorIndexOfLast30DaysViews = CursorUtil.getColumnIndex(_cursor, "last30DaysViews");
                    final StatsView _result;
                    if(_cursor.moveToFirst()) {
                        _result = new StatsView();
                        _result.day = _cursor.getInt(_cursorIndexOfDay);
                        _result.dayViews = _cursor.getLong(_cursorIndexOfDayViews);
                        _result.allTimeViews = _cursor.getLong(_cursorIndexOfAllTimeViews);
                        _result.last7DaysViews = _cursor.getLong(_cursorIndexOfLast7DaysViews);
                        _result.last30DaysViews = _cursor.getLong(_cursorIndexOfLast30DaysViews);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // As in createStatsListFlow, the statement has to outlive each call(), so it is
            // released only when this callable is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    public Flow<Integer> createStatsCountFlow(String blogId) {
        // count(*) always returns exactly one non-null row, so a blog with no stats emits 0 rather
        // than null, and this query never reaches the null branches below.
        final String _sql = "SELECT count(*) FROM BlogStats stats where stats.blogId = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, blogId);
        return CoroutinesRoom.createFlow(database, false, new String[]{"BlogStats"}, new Callable<Integer>() {
            @Override
            public Integer call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    if(_cursor.moveToFirst()) {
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
