/*
 * Puts an Android SQLiteDatabase behind the DatabaseConnection interface. Most methods pass
 * straight through, while compileStatement wraps the framework statement in a
 * FrameworkSqliteStatement. Both query methods bind arguments through a cursor factory instead of
 * framework string arguments, and rawQuery turns plain SQL into a StringSqlQuery and sends it
 * through query. Instances hold only the database reference, so transaction and open state live in
 * SQLiteDatabase.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;
import android.util.Pair;

import java.util.List;

/**
 * Delegates all calls to an implementation of {@link SQLiteDatabase}.
 */
class FrameworkSqliteDatabase implements DatabaseConnection {

    /**
     * Never reassigned; isWrappedBy compares against this reference.
     */
    private final SQLiteDatabase database;

    FrameworkSqliteDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void execSQLWithArgs(String query, Object[] bindArgs) {
        database.execSQL(query, bindArgs);
    }

    @Override
    public void beginTransactionNonExclusive() {
        database.beginTransactionNonExclusive();
    }

    /**
     * Each call compiles a new framework statement and wraps it; nothing is cached.
     */
    @Override
    public SqlStatement compileStatement(String sql) {
        return new FrameworkSqliteStatement(database.compileStatement(sql));
    }

    /**
     * Shared zero-length argument array; because the framework gets no string arguments, every
     * placeholder is left for the factory to bind.
     */
    private static final String[] EMPTY_ARGS = new String[0];

    @Override
    public Cursor query(final SqlQuery sqlQuery) {
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {

            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTableName, SQLiteQuery prog) {
                // Arguments are bound onto the compiled program before the cursor is created,
                // which lets SqlQuery bind typed values and not only strings.
                sqlQuery.bindTo(new FrameworkSqliteQuery(prog));
                return new SQLiteCursor(masterQuery, editTableName, prog);
            }
        }, sqlQuery.getSql(), EMPTY_ARGS, null);
    }

    @Override
    public Cursor rawQuery(String sql) {
        // Plain SQL takes the same factory path as query.
        return query(new StringSqlQuery(sql));
    }

    boolean isWrappedBy(SQLiteDatabase database) {
        // Compares by reference rather than equals, so this is true only for the exact instance
        // given to the constructor.
        return this.database == database;
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public Cursor queryWithCancellation(final SqlQuery sqlQuery, CancellationSignal cancellationSignal) {
        // Same binding path as query, with the signal passed to the framework so the running query
        // can be cancelled.
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {

            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTableName, SQLiteQuery prog) {
                sqlQuery.bindTo(new FrameworkSqliteQuery(prog));
                return new SQLiteCursor(masterQuery, editTableName, prog);
            }
        }, sqlQuery.getSql(), EMPTY_ARGS, null, cancellationSignal);
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public String getPath() {
        return database.getPath();
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return database.isWriteAheadLoggingEnabled();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return database.getAttachedDbs();
    }

    @Override
    public void execSQL(String sql) {
        database.execSQL(sql);
    }
}
