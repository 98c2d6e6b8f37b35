package com.pelmebex.blogit.viewmodel.db;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.b0;
import androidx.room.h;
import androidx.room.q;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ContentUtils;
import unnamed.DatabaseConnection;
import unnamed.SchemaMigration;

/**
 * Process-wide holder that builds BlogItDb on a background thread and reports readiness through
 * readyState.
 */
public class BlogItDbProvider {

    private static BlogItDbProvider instance;
    static final SchemaMigration MIGRATION_1_2 = new SchemaMigration(1, 2) {
        @Override
        public void migrate(DatabaseConnection database) {
            // The columns are added first, then filled for every existing post from its content.
            database.execSQL("ALTER TABLE PostDetails ADD COLUMN postImg TEXT");
            database.execSQL("ALTER TABLE PostDetails ADD COLUMN strippedContent TEXT");
            final Cursor cursor = database.query("select localId, content from PostDetails");
            // An empty table skips the loop, because moveToFirst() returns false.
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String content = cursor.getString(1);
                    database.execSQLWithArgs("UPDATE PostDetails set postImg =?, strippedContent =? WHERE localId =?",
                            new Object[]{
                                    ContentUtils.getPostImage(content),
                                    ContentUtils.stripContent(content),
                                    id
                            });
                } while (cursor.moveToNext());
            }
        }
    };
    static final SchemaMigration MIGRATION_2_3 = new SchemaMigration(2, 3) {
        @Override
        public void migrate(DatabaseConnection database) {
            // Blank ids become NULL. The unique (blogId, id) index allows many NULLs per blog but
            // only one ''.
            database.execSQL("UPDATE PostDetails SET ID = NULL WHERE ID = ''");
        }
    };
    static final SchemaMigration MIGRATION_3_4 = new SchemaMigration(3, 4) {
        @Override
        public void migrate(DatabaseConnection database) {

            //create blog stats table
            database.execSQL("CREATE TABLE IF NOT EXISTS `BlogStats` (`blogId` TEXT NOT NULL, `day` INTEGER NOT NULL, `allTimeViews` INTEGER NOT NULL, `last7DaysViews` INTEGER NOT NULL, `last30DaysViews` INTEGER NOT NULL, `dayViews` INTEGER NOT NULL, PRIMARY KEY(`blogId`, `day`), FOREIGN KEY(`blogId`) REFERENCES `BlogDetails`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // SQLite needs a non-null default to add a NOT NULL column to existing rows, and -1
            // fills those rows.
            database.execSQL("ALTER TABLE `AccountBlog` ADD COLUMN `lastStatsTime` INTEGER NOT NULL DEFAULT -1");
        }
    };
    static final SchemaMigration MIGRATION_4_5 = new SchemaMigration(4, 5) {
        @Override
        public void migrate(DatabaseConnection database) {
            // Removes every stored stats row but keeps the table.
            database.execSQL("DELETE FROM BlogStats ");
        }
    };

    static final SchemaMigration MIGRATION_5_6 = new SchemaMigration(5, 6) {
        @Override
        public void migrate(DatabaseConnection database) {
            // Comments whose status is NULL, empty or the text 'NULL' are marked unsynced.
            database.execSQL("update commentdetails set synced = 0 where status is null or status = '' or status = 'NULL'");
        }
    };
    private final b0<Boolean> readyState = new b0<>();
    /**
     * Starts true and is flipped once by compareAndSet, so the build thread starts at most once.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(true);
    private BlogItDb database;

    /**
     * reset is honoured only on the first call, the one that creates the instance; later calls
     * return the existing provider unchanged. A null reset throws when unboxed on the build
     * thread.
     */
    public static synchronized BlogItDbProvider getInstance(final Context context, final Boolean reset) {
        if (instance == null) {
            instance = new BlogItDbProvider();
            final BlogItDbProvider fProvider = instance;
            Thread.currentThread().getName();
            if (fProvider.initStarted.compareAndSet(true, false)) {
                fProvider.readyState.n(false);


                Runnable r = () -> {
                    if (reset) {
                        context.deleteDatabase("blogIt!-db");
                    }

                    q.a builder = h.a(context.getApplicationContext(), BlogItDb.class, "blogIt!-db");
                    builder.b(MIGRATION_1_2);
                    builder.b(MIGRATION_2_3);
                    builder.b(MIGRATION_3_4);
                    builder.b(MIGRATION_4_5);
                    builder.b(MIGRATION_5_6);
                    builder.e();
                    // database is assigned before readyState receives true. Until then,
                    // getDatabase() returns null.
                    fProvider.database = (BlogItDb) builder.d();
                    fProvider.readyState.l(true);
                };

                new Thread(r).start();
            }

        }
        return instance;
    }

    public BlogItDb getDatabase() {
        return database;
    }

    public LiveData<Boolean> getReadyLiveData() {
        return readyState;
    }

    public Boolean isReady() {
        return readyState.e();
    }


}
