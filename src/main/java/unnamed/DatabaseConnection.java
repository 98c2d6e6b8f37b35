/*
 * Closeable interface for an SQLite-style connection covering transactions, statement compilation,
 * plain, raw and cancellable queries, and metadata such as path, open state, write-ahead logging
 * and attached databases.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface DatabaseConnection extends Closeable {
   void beginTransaction();

   void execSQLWithArgs(String sql, Object[] bindArgs);

   void endTransaction();

   SqliteStatement compileStatement(String sql);

   Cursor query(ConfigSource query);

   Cursor rawQuery(String sql);

   /**
    * Like query, but the CancellationSignal lets the caller abort the query while it runs.
    */
   Cursor queryWithCancellation(ConfigSource query, CancellationSignal cancellationSignal);

   boolean inTransaction();

   String getPath();

   boolean isOpen();

   void beginTransactionNonExclusive();

   void setTransactionSuccessful();

   boolean isWriteAheadLoggingEnabled();

   List<Pair<String, String>> getAttachedDbs();

   void execSQL(String sql);
}
