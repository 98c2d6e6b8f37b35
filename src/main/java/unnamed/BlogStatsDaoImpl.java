package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class BlogStatsDaoImpl implements StatsDao {
    private final androidx.room.q database;

    private final androidx.room.l<StatsRecord> insertionAdapter;

    private final androidx.room.v updateAdapter;

    public BlogStatsDaoImpl(androidx.room.q __db) {
        this.database = __db;
        // The six bindings follow the column order in the INSERT below; reordering either one
        // silently writes values into the wrong columns.
        this.insertionAdapter = new androidx.room.l<StatsRecord>(__db) {
            @Override
            public void d(SqlStatement statement,
                                  StatsRecord value) {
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
            public String b() {
                // OR REPLACE means a row clashing on a unique key overwrites the stored row
                // instead of failing, so inserting the same day again updates it.
                return "INSERT OR REPLACE INTO `BlogStats` (`blogId`,`day`,`allTimeViews`,`last7DaysViews`,`last30DaysViews`,`dayViews`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.updateAdapter = new androidx.room.v(__db) {
            @Override
            public String b() {
                // Placeholder order is lastStatsTime, accountId, blogId; updateLastStatsTime binds
                // indexes 1 to 3 in exactly that order.
                final String query = "update AccountBlog set lastStatsTime = ? where accountId = ? and blogId = ? ";
                return query;
            }
        };
    }

    @Override
    public LiveData<List<com.pelmebex.blogit.viewmodel.db.views.StatsView>> observeStats(String blogId) {
        NullChecks.checkNotNull(this, "this");
        // blogId is rejected here because the query builders bind it without the null branch used
        // in getLastStatsTime.
        NullChecks.checkNotNull(blogId, "blogId");
        return androidx.lifecycle.f.a(PublisherAdapter.adapt(this.createStatsListLiveData(blogId)), null, 0, 3);
    }

    @Override
    public LiveData<com.pelmebex.blogit.viewmodel.db.views.StatsView> observeLatestStats(String blogId) {
        NullChecks.checkNotNull(this, "this");
        NullChecks.checkNotNull(blogId, "blogId");
        return androidx.lifecycle.f.a(PublisherAdapter.adapt(this.createLatestStatsLiveData(blogId)), null, 0, 3);
    }

    @Override
    public Object updateLastStatsTime(final String accountId, final String blogId,
                                      final long lastStatsTime, Continuation<? super Unit> continuation) {
        return androidx.room.g.c(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement taken here is handed back in the finally below, after g(), whether
                // or not the update succeeds.
                final SqlStatement stmt = updateAdapter.a();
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
                // v() is reached only if executeUpdate returns normally. g() and the statement
                // release sit in finally so they run on failure too.
                database.c();
                try {
                    stmt.executeUpdate();
                    database.v();
                    return Unit.INSTANCE;
                } finally {
                    database.g();
                    updateAdapter.c(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getStatsForDay(String blogId, int date,
                                 Continuation<? super StatsRecord> continuation) {
        final String _sql = "SELECT stats.* FROM BlogStats stats where stats.blogId = ? and stats.day = ? ";
        final androidx.room.s _statement = androidx.room.s.c(_sql, 2);
        int _argIndex = 1;
        _statement.A(_argIndex, blogId);
        _argIndex = 2;
        _statement.y0(_argIndex, date);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return androidx.room.g.b(database, false, _cancellationSignal, new Callable<StatsRecord>() {
            @Override
            public StatsRecord call() {
                final Cursor _cursor = androidx.core.app.e.z(database, _statement, false, null);
                try {
                    final int _cursorIndexOfBlogId = CursorHelper.getColumnIndex(_cursor, "blogId");
                    final int _cursorIndexOfDay = CursorHelper.getColumnIndex(_cursor, "day");
                    final int _cursorIndexOfAllTimeViews = CursorHelper.getColumnIndex(_cursor, "allTimeViews");
                    final int _cursorIndexOfLast7DaysViews = CursorHelper.getColumnIndex(_cursor, "last7DaysViews");
                    final int _cursorIndexOfLast30DaysViews = CursorHelper.getColumnIndex(_cursor, "last30DaysViews");
                    final int _cursorIndexOfDayViews = CursorHelper.getColumnIndex(_cursor, "dayViews");
                    final StatsRecord _result;
                    // Only the first matching row is read. With no row for that blog and day, the
                    // result is null, not an empty record.
                    if(_cursor.moveToFirst()) {
                        _result = new StatsRecord();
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
                    // The cursor is closed and h() runs in finally, so both happen even when a
                    // column read throws.
                    _cursor.close();
                    _statement.h();
                }
            }
        }, continuation);
    }

    @Override
    public Object getLastStatsTime(String accountId, String blogId,
                                   Continuation<? super Long> continuation) {
        // Returns null in two cases the caller can't tell apart: no AccountBlog row, or a row
        // whose lastStatsTime is NULL.
        final String _sql = "select lastStatsTime from AccountBlog where accountId = ? and blogId = ? ";
        final androidx.room.s _statement = androidx.room.s.c(_sql, 2);
        int _argIndex = 1;
        // A null id is bound as SQL NULL. "= NULL" never matches in SQL, so a null accountId or
        // blogId always yields no row and a null result.
        if (accountId == null) {
            _statement.S(_argIndex);
        } else {
            _statement.A(_argIndex, accountId);
        }
        _argIndex = 2;
        if (blogId == null) {
            _statement.S(_argIndex);
        } else {
            _statement.A(_argIndex, blogId);
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return androidx.room.g.b(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() {
                final Cursor _cursor = androidx.core.app.e.z(database, _statement, false, null);
                try {
                    final Long _result;
                    if(_cursor.moveToFirst()) {
                        final Long _tmp;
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
                    _statement.h();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<Integer> countStats(String blogId) {
        NullChecks.checkNotNull(this, "this");
        NullChecks.checkNotNull(blogId, "blogId");
        return androidx.lifecycle.f.a(PublisherAdapter.adapt(this.createStatsCountLiveData(blogId)), null, 0, 3);
    }

    @Override
    public Object insertStats(final StatsRecord record, Continuation<? super Unit> continuation) {
        return androidx.room.g.c(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Same pattern as updateLastStatsTime: v() only after the insert succeeds, g()
                // always.
                database.c();
                try {
                    insertionAdapter.e(record);
                    database.v();
                    return Unit.INSTANCE;
                } finally {
                    database.g();
                }
            }
        }, continuation);
    }

    public QueryPublisher<List<com.pelmebex.blogit.viewmodel.db.views.StatsView>> createStatsListLiveData(String blogId) {
        // Newest first, at most 30 rows. A blog with no stats gives an empty list, not null.
        final String _sql = "SELECT stats.day, stats.dayviews, stats.allTimeViews,stats.last7DaysViews, stats.last30DaysViews FROM BlogStats stats where stats.blogId = ? order by stats.day desc limit 30";
        final androidx.room.s _statement = androidx.room.s.c(_sql, 1);
        int _argIndex = 1;
        _statement.A(_argIndex, blogId);
        return androidx.room.g.a(database, false, new String[]{"BlogStats"}, new Callable<List<com.pelmebex.blogit.viewmodel.db.views.StatsView>>() {
            @Override
            public List<com.pelmebex.blogit.viewmodel.db.views.StatsView> call() {
                final Cursor _cursor = androidx.core.app.e.z(database, _statement, false, null);
                try {
                    final int _cursorIndexOfDay = CursorHelper.getColumnIndex(_cursor, "day");
                    final int _cursorIndexOfDayViews = CursorHelper.getColumnIndex(_cursor, "dayViews");
                    final int _cursorIndexOfAllTimeViews = CursorHelper.getColumnIndex(_cursor, "allTimeViews");
                    final int _cursorIndexOfLast7DaysViews = CursorHelper.getColumnIndex(_cursor, "last7DaysViews");
                    final int _cursorIndexOfLast30DaysViews = CursorHelper.getColumnIndex(_cursor, "last30DaysViews");
                    // Sized to the cursor's row count, which the LIMIT keeps at 30 or fewer.
                    final List<com.pelmebex.blogit.viewmodel.db.views.StatsView> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final com.pelmebex.blogit.viewmodel.db.views.StatsView _item;
                        _item = new com.pelmebex.blogit.viewmodel.db.views.StatsView();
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

            // Here h() runs in finalize rather than after each call(), so the bound statement
            // stays usable for any later call() on this publisher.
            @Override
            protected void finalize() {
                _statement.h();
            }
        });
    }

    public QueryPublisher<com.pelmebex.blogit.viewmodel.db.views.StatsView> createLatestStatsLiveData(String blogId) {
        // LIMIT 1 with descending day picks the most recent day. The result is null when the blog
        // has no stats.
        final String _sql = "SELECT stats.day, stats.dayviews, stats.allTimeViews,stats.last7DaysViews, stats.last30DaysViews FROM BlogStats stats where stats.blogId = ? order by stats.day desc limit 1";
        final androidx.room.s _statement = androidx.room.s.c(_sql, 1);
        int _argIndex = 1;
        _statement.A(_argIndex, blogId);
        return androidx.room.g.a(database, false, new String[]{"BlogStats"}, new Callable<com.pelmebex.blogit.viewmodel.db.views.StatsView>() {
            @Override
            public com.pelmebex.blogit.viewmodel.db.views.StatsView call() {
                final Cursor _cursor = androidx.core.app.e.z(database, _statement, false, null);
                try {
                    final int _cursorIndexOfDay = CursorHelper.getColumnIndex(_cursor, "day");
                    final int _cursorIndexOfDayViews = CursorHelper.getColumnIndex(_cursor, "dayViews");
                    final int _cursorIndexOfAllTimeViews = CursorHelper.getColumnIndex(_cursor, "allTimeViews");
                    final int _cursorIndexOfLast7DaysViews = CursorHelper.getColumnIndex(_cursor, "last7DaysViews");
                    final int _cursorIndexOfLast30DaysViews = CursorHelper.getColumnIndex(_cursor, "last30DaysViews");
                    final com.pelmebex.blogit.viewmodel.db.views.StatsView _result;
                    if(_cursor.moveToFirst()) {
                        _result = new com.pelmebex.blogit.viewmodel.db.views.StatsView();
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

            @Override
            protected void finalize() {
                _statement.h();
            }
        });
    }

    public QueryPublisher<Integer> createStatsCountLiveData(String blogId) {
        // count(*) always returns exactly one non-null row. A blog with no stats therefore yields
        // 0, not null.
        final String _sql = "SELECT count(*) FROM BlogStats stats where stats.blogId = ? ";
        final androidx.room.s _statement = androidx.room.s.c(_sql, 1);
        int _argIndex = 1;
        _statement.A(_argIndex, blogId);
        return androidx.room.g.a(database, false, new String[]{"BlogStats"}, new Callable<Integer>() {
            @Override
            public Integer call() {
                final Cursor _cursor = androidx.core.app.e.z(database, _statement, false, null);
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
                _statement.h();
            }
        });
    }
}
