/*
 * Builds and hands out one process-wide Room database, opened on a background thread so the caller
 * is not blocked. The first getInstance call creates the provider under the class lock and sets
 * readyState to false. It then starts a thread that builds the database with five migrations
 * chained from version 1 to 6, and posts true when done. Callers must wait for getReadyLiveData to
 * emit true, or for isReady to return true, before calling getDatabase. On later calls, context
 * and reset are ignored and the existing instance is returned.
 */
package com.pelmebex.blogit.viewmodel.db;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ContentUtils;

public class BlogItDbProvider {

    private static BlogItDbProvider instance;
    /**
     * Adds postImg and strippedContent, then fills both row by row from each post's content
     * through ContentUtils; on an empty table moveToFirst returns false and the loop is skipped.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE PostDetails ADD COLUMN postImg TEXT");
            database.execSQL("ALTER TABLE PostDetails ADD COLUMN strippedContent TEXT");
            final Cursor cursor = database.query("select localId, content from PostDetails");
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String content = cursor.getString(1);
                    database.execSQL("UPDATE PostDetails set postImg =?, strippedContent =? WHERE localId =?",
                            new Object[]{
                                    ContentUtils.getPostImage(content),
                                    ContentUtils.stripContent(content),
                                    id
                            });
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    };
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Empty-string ids become NULL; SQLite treats NULLs as distinct in a unique index, so
            // such rows no longer share one (blogId, id) key.
            database.execSQL("UPDATE PostDetails SET ID = NULL WHERE ID = ''");
        }
    };
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            //create blog stats table
            database.execSQL("CREATE TABLE IF NOT EXISTS `BlogStats` (`blogId` TEXT NOT NULL, `day` INTEGER NOT NULL, `allTimeViews` INTEGER NOT NULL, `last7DaysViews` INTEGER NOT NULL, `last30DaysViews` INTEGER NOT NULL, `dayViews` INTEGER NOT NULL, PRIMARY KEY(`blogId`, `day`), FOREIGN KEY(`blogId`) REFERENCES `BlogDetails`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // SQLite needs a default to add a NOT NULL column to existing rows; every existing
            // AccountBlog row gets -1.
            database.execSQL("ALTER TABLE `AccountBlog` ADD COLUMN `lastStatsTime` INTEGER NOT NULL DEFAULT -1");
        }
    };
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("DELETE FROM BlogStats ");
        }
    };

    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Comments whose status is null, empty or the literal text NULL are marked unsynced.
            database.execSQL("update commentdetails set synced = 0 where status is null or status = '' or status = 'NULL'");
        }
    };
    private final MutableLiveData<Boolean> readyState = new MutableLiveData<>();
    /**
     * Starts true so the compareAndSet below succeeds once and flips it to false.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(true);
    private BlogItDb database;

    public static synchronized BlogItDbProvider getInstance(final Context context, final Boolean reset) {
        if (instance == null) {
            instance = new BlogItDbProvider();
            final BlogItDbProvider fProvider = instance;
            Thread.currentThread().getName();
            if (fProvider.initStarted.compareAndSet(true, false)) {
                // LiveData.setValue must run on the main thread, so the first getInstance call has
                // to come from it; the worker thread uses postValue.
                fProvider.readyState.setValue(false);


                Runnable r = () -> {
                    if (reset) {
                        context.deleteDatabase("blogIt!-db");
                    }

                    RoomDatabase.Builder<BlogItDb> builder = Room.databaseBuilder(context.getApplicationContext(), BlogItDb.class, "blogIt!-db");
                    builder.addMigrations(MIGRATION_1_2);
                    builder.addMigrations(MIGRATION_2_3);
                    builder.addMigrations(MIGRATION_3_4);
                    builder.addMigrations(MIGRATION_4_5);
                    builder.addMigrations(MIGRATION_5_6);
                    // A stored version with no migration path to the current one is dropped and
                    // recreated, losing its data, instead of failing.
                    builder.fallbackToDestructiveMigration();
                    fProvider.database = builder.build();
                    fProvider.readyState.postValue(true);
                };

                new Thread(r).start();
            }

        }
        return instance;
    }

    /**
     * Null until the worker thread has posted readyState true.
     */
    public BlogItDb getDatabase() {
        return database;
    }

    public LiveData<Boolean> getReadyLiveData() {
        return readyState;
    }

    public Boolean isReady() {
        return readyState.getValue();
    }


}
