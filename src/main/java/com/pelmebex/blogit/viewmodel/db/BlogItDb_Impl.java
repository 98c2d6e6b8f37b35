/*
 * Defines the version-6 schema of six tables and the Room plumbing around it. createOpenHelper
 * wires a RoomOpenHelper delegate: createAllTables builds a new file, onOpen turns on foreign keys
 * and starts change tracking, and onValidateSchema compares each table on disk with the expected
 * layout after migrations. createInvalidationTracker lists the same tables so observers hear of
 * changes, and clearAllTables empties them. The DAO getters each build their DAO lazily, once per
 * database instance, passing this database to its constructor.
 */
package com.pelmebex.blogit.viewmodel.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AccountDao;
import unnamed.AccountDao2;
import unnamed.BlogDao;
import unnamed.BlogDetailsDaoImpl;
import unnamed.BlogStatsDaoImpl;
import unnamed.CommentDao;
import unnamed.CommentDaoImpl;
import unnamed.PostDao;
import unnamed.PostDetailsDao;
import unnamed.StatsDao;

public final class BlogItDb_Impl extends BlogItDb {
  /**
   * Volatile so the unlocked read in each getter sees a fully built DAO published by another
   * thread; all five DAO fields follow this rule.
   */
  private volatile AccountDao accountDao;

  private volatile BlogDao blogDao;

  private volatile PostDao postDao;

  private volatile CommentDao commentDao;

  private volatile StatsDao statsDao;

  /**
   * Lists the six tables, with no shadow tables and no views. These are the same six names created
   * in createAllTables() and dropped in dropAllTables().
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AccountDetails","BlogDetails","AccountBlog","PostDetails","CommentDetails","BlogStats");
  }

  /**
   * Room calls this while building the database; the returned helper opens the named file and
   * routes create, open and upgrade events to the delegate below.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 6 is the schema version this code expects, the end of the provider's migration chain. On
    // open, the identity_hash stored in room_master_table is checked against the two strings
    // passed after the delegate, so the value written in createAllTables must equal the first.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs for a new file and after dropAllTables; every statement uses IF NOT EXISTS, so
        // tables already present are left as they are.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountDetails` (`id` TEXT NOT NULL, `profileId` TEXT, `etag` TEXT, `name` TEXT, `pictureURL` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlogDetails` (`id` TEXT NOT NULL, `etag` TEXT, `postsEtag` TEXT, `commentsEtag` TEXT, `pagesEtag` TEXT, `title` TEXT, `summary` TEXT, `isPublic` INTEGER NOT NULL, `blogURL` TEXT, `tags` TEXT, PRIMARY KEY(`id`))");
        // One row per account and blog pair. With foreign keys enforced, NO ACTION on delete means
        // an AccountDetails row cannot be deleted while an AccountBlog row still points to it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountBlog` (`accountId` TEXT NOT NULL, `blogId` TEXT NOT NULL, `hasAdminAccess` INTEGER NOT NULL, `picasaAlbumId` TEXT, `lastStatsTime` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `blogId`), FOREIGN KEY(`accountId`) REFERENCES `AccountDetails`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // AUTOINCREMENT keeps localId values of deleted rows from being reused; deleting a
        // BlogDetails row cascades to its posts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PostDetails` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `blogId` TEXT, `id` TEXT, `etag` TEXT, `authorProfileId` TEXT, `authorName` TEXT, `authorImgUrl` TEXT, `title` TEXT, `content` TEXT, `metadata` TEXT, `tags` TEXT, `locationName` TEXT, `locationLat` REAL NOT NULL, `locationLng` REAL NOT NULL, `locationSpan` TEXT, `datePublished` INTEGER NOT NULL, `dateUpdated` INTEGER NOT NULL, `status` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `postUrl` TEXT, `postImg` TEXT, `strippedContent` TEXT, FOREIGN KEY(`blogId`) REFERENCES `BlogDetails`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique per blog and server id; because SQLite treats NULLs as distinct here, any number
        // of posts with a NULL id may share one blogId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PostDetails_blogId_id` ON `PostDetails` (`blogId`, `id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommentDetails` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `blogId` TEXT, `postId` TEXT, `id` TEXT, `replyingToId` TEXT, `authorProfileId` TEXT, `authorName` TEXT, `authorImgUrl` TEXT, `content` TEXT, `datePublished` INTEGER NOT NULL, `dateUpdated` INTEGER NOT NULL, `status` TEXT, `synced` INTEGER NOT NULL, FOREIGN KEY(`blogId`) REFERENCES `BlogDetails`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CommentDetails_blogId_postId_id` ON `CommentDetails` (`blogId`, `postId`, `id`)");
        // Non-unique index that speeds lookups by replyingToId.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CommentDetails_replyingToId` ON `CommentDetails` (`replyingToId`)");
        // Stats are keyed per blog and day. MIGRATION_3_4 repeats this statement word for word, so
        // migrated and freshly created files compare equal in onValidateSchema().
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlogStats` (`blogId` TEXT NOT NULL, `day` INTEGER NOT NULL, `allTimeViews` INTEGER NOT NULL, `last7DaysViews` INTEGER NOT NULL, `last30DaysViews` INTEGER NOT NULL, `dayViews` INTEGER NOT NULL, PRIMARY KEY(`blogId`, `day`), FOREIGN KEY(`blogId`) REFERENCES `BlogDetails`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is what later opens compare; it must stay equal to the first hash
        // given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '43869bc91faf047f784a2e1452e87544')");
      }

      // Runs before createAllTables when Room falls back to destructive migration; all data in the
      // six tables is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AccountDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `BlogDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountBlog`");
        _db.execSQL("DROP TABLE IF EXISTS `PostDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `CommentDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `BlogStats`");
        // Callbacks learn of the destructive migration only after every table is gone.
        if (BlogItDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BlogItDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            BlogItDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and only forwards to registered callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (BlogItDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BlogItDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            BlogItDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set first so the invalidation tracker and callbacks below can reach the open connection.
        BlogItDb_Impl.this.mDatabase = _db;
        // SQLite leaves foreign-key enforcement off per connection; without this, the CASCADE
        // deletes declared above would not run and NO ACTION keys would go unchecked.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Starts change tracking for the tables named in createInvalidationTracker, which
        // observable Room queries depend on to refresh.
        BlogItDb_Impl.this.internalInitInvalidationTracker(_db);
        if (BlogItDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BlogItDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            BlogItDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Called after migrations: each table is read back with TableInfo.read and compared with the
      // layout expected here; the first mismatch returns false with both descriptions, which Room
      // reports as a failed migration.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAccountDetails = new HashMap<String, TableInfo.Column>(5);
        // Column arguments include name, type, NOT NULL flag, position in the primary key (0 when
        // not part of it) and default value.
        _columnsAccountDetails.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAccountDetails.put("profileId", new TableInfo.Column("profileId", "TEXT", false, 0, null, 1));
        _columnsAccountDetails.put("etag", new TableInfo.Column("etag", "TEXT", false, 0, null, 1));
        _columnsAccountDetails.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsAccountDetails.put("pictureURL", new TableInfo.Column("pictureURL", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountDetails = new TableInfo("AccountDetails", _columnsAccountDetails, _foreignKeysAccountDetails, _indicesAccountDetails);
        final TableInfo _existingAccountDetails = TableInfo.read(_db, "AccountDetails");
        // The comparison covers columns, foreign keys and indices, so a differing type,
        // nullability, key position or index fails the whole table.
        if (! _infoAccountDetails.equals(_existingAccountDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountDetails(com.pelmebex.blogit.viewmodel.db.entity.AccountDetails).\n"
                  + " Expected:\n" + _infoAccountDetails + "\n"
                  + " Found:\n" + _existingAccountDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsBlogDetails = new HashMap<String, TableInfo.Column>(10);
        _columnsBlogDetails.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBlogDetails.put("etag", new TableInfo.Column("etag", "TEXT", false, 0, null, 1));
        _columnsBlogDetails.put("postsEtag", new TableInfo.Column("postsEtag", "TEXT", false, 0, null, 1));
        _columnsBlogDetails.put("commentsEtag", new TableInfo.Column("commentsEtag", "TEXT", false, 0, null, 1));
        _columnsBlogDetails.put("pagesEtag", new TableInfo.Column("pagesEtag", "TEXT", false, 0, null, 1));
        _columnsBlogDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsBlogDetails.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
        _columnsBlogDetails.put("isPublic", new TableInfo.Column("isPublic", "INTEGER", true, 0, null, 1));
        _columnsBlogDetails.put("blogURL", new TableInfo.Column("blogURL", "TEXT", false, 0, null, 1));
        _columnsBlogDetails.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlogDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlogDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlogDetails = new TableInfo("BlogDetails", _columnsBlogDetails, _foreignKeysBlogDetails, _indicesBlogDetails);
        final TableInfo _existingBlogDetails = TableInfo.read(_db, "BlogDetails");
        if (! _infoBlogDetails.equals(_existingBlogDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "BlogDetails(com.pelmebex.blogit.viewmodel.db.entity.BlogDetails).\n"
                  + " Expected:\n" + _infoBlogDetails + "\n"
                  + " Found:\n" + _existingBlogDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsAccountBlog = new HashMap<String, TableInfo.Column>(5);
        // Positions 1 and 2 follow PRIMARY KEY(accountId, blogId); a key declared as (blogId,
        // accountId) would fail this check.
        _columnsAccountBlog.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 1, null, 1));
        _columnsAccountBlog.put("blogId", new TableInfo.Column("blogId", "TEXT", true, 2, null, 1));
        _columnsAccountBlog.put("hasAdminAccess", new TableInfo.Column("hasAdminAccess", "INTEGER", true, 0, null, 1));
        _columnsAccountBlog.put("picasaAlbumId", new TableInfo.Column("picasaAlbumId", "TEXT", false, 0, null, 1));
        // Expected as INTEGER NOT NULL, the shape MIGRATION_3_4 gives this column on migrated
        // files.
        _columnsAccountBlog.put("lastStatsTime", new TableInfo.Column("lastStatsTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountBlog = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, ON DELETE action, ON UPDATE action, local columns
        // and referenced columns.
        _foreignKeysAccountBlog.add(new TableInfo.ForeignKey("AccountDetails", "NO ACTION", "NO ACTION", Arrays.asList("accountId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAccountBlog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountBlog = new TableInfo("AccountBlog", _columnsAccountBlog, _foreignKeysAccountBlog, _indicesAccountBlog);
        final TableInfo _existingAccountBlog = TableInfo.read(_db, "AccountBlog");
        if (! _infoAccountBlog.equals(_existingAccountBlog)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountBlog(com.pelmebex.blogit.viewmodel.db.entity.AccountBlog).\n"
                  + " Expected:\n" + _infoAccountBlog + "\n"
                  + " Found:\n" + _existingAccountBlog);
        }
        final HashMap<String, TableInfo.Column> _columnsPostDetails = new HashMap<String, TableInfo.Column>(22);
        // The CREATE statement gives localId no NOT NULL, so it is expected as nullable with key
        // position 1.
        _columnsPostDetails.put("localId", new TableInfo.Column("localId", "INTEGER", false, 1, null, 1));
        _columnsPostDetails.put("blogId", new TableInfo.Column("blogId", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("etag", new TableInfo.Column("etag", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("authorProfileId", new TableInfo.Column("authorProfileId", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("authorName", new TableInfo.Column("authorName", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("authorImgUrl", new TableInfo.Column("authorImgUrl", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("locationName", new TableInfo.Column("locationName", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("locationLat", new TableInfo.Column("locationLat", "REAL", true, 0, null, 1));
        _columnsPostDetails.put("locationLng", new TableInfo.Column("locationLng", "REAL", true, 0, null, 1));
        _columnsPostDetails.put("locationSpan", new TableInfo.Column("locationSpan", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("datePublished", new TableInfo.Column("datePublished", "INTEGER", true, 0, null, 1));
        _columnsPostDetails.put("dateUpdated", new TableInfo.Column("dateUpdated", "INTEGER", true, 0, null, 1));
        _columnsPostDetails.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsPostDetails.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, 1));
        _columnsPostDetails.put("postUrl", new TableInfo.Column("postUrl", "TEXT", false, 0, null, 1));
        // The two nullable TEXT columns that MIGRATION_1_2 adds to older files.
        _columnsPostDetails.put("postImg", new TableInfo.Column("postImg", "TEXT", false, 0, null, 1));
        _columnsPostDetails.put("strippedContent", new TableInfo.Column("strippedContent", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostDetails = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPostDetails.add(new TableInfo.ForeignKey("BlogDetails", "CASCADE", "NO ACTION", Arrays.asList("blogId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPostDetails = new HashSet<TableInfo.Index>(1);
        // Name and uniqueness must both match index_PostDetails_blogId_id from createAllTables.
        _indicesPostDetails.add(new TableInfo.Index("index_PostDetails_blogId_id", true, Arrays.asList("blogId","id")));
        final TableInfo _infoPostDetails = new TableInfo("PostDetails", _columnsPostDetails, _foreignKeysPostDetails, _indicesPostDetails);
        final TableInfo _existingPostDetails = TableInfo.read(_db, "PostDetails");
        if (! _infoPostDetails.equals(_existingPostDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "PostDetails(com.pelmebex.blogit.viewmodel.db.entity.PostDetails).\n"
                  + " Expected:\n" + _infoPostDetails + "\n"
                  + " Found:\n" + _existingPostDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsCommentDetails = new HashMap<String, TableInfo.Column>(13);
        _columnsCommentDetails.put("localId", new TableInfo.Column("localId", "INTEGER", false, 1, null, 1));
        _columnsCommentDetails.put("blogId", new TableInfo.Column("blogId", "TEXT", false, 0, null, 1));
        _columnsCommentDetails.put("postId", new TableInfo.Column("postId", "TEXT", false, 0, null, 1));
        _columnsCommentDetails.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsCommentDetails.put("replyingToId", new TableInfo.Column("replyingToId", "TEXT", false, 0, null, 1));
        _columnsCommentDetails.put("authorProfileId", new TableInfo.Column("authorProfileId", "TEXT", false, 0, null, 1));
        _columnsCommentDetails.put("authorName", new TableInfo.Column("authorName", "TEXT", false, 0, null, 1));
        _columnsCommentDetails.put("authorImgUrl", new TableInfo.Column("authorImgUrl", "TEXT", false, 0, null, 1));
        _columnsCommentDetails.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsCommentDetails.put("datePublished", new TableInfo.Column("datePublished", "INTEGER", true, 0, null, 1));
        _columnsCommentDetails.put("dateUpdated", new TableInfo.Column("dateUpdated", "INTEGER", true, 0, null, 1));
        // Nullable TEXT here, unlike the INTEGER NOT NULL status in PostDetails; MIGRATION_5_6
        // treats null, empty and 'NULL' values of it as unsynced.
        _columnsCommentDetails.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsCommentDetails.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommentDetails = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCommentDetails.add(new TableInfo.ForeignKey("BlogDetails", "CASCADE", "NO ACTION", Arrays.asList("blogId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCommentDetails = new HashSet<TableInfo.Index>(2);
        _indicesCommentDetails.add(new TableInfo.Index("index_CommentDetails_blogId_postId_id", true, Arrays.asList("blogId","postId","id")));
        // Both CommentDetails indices must be present for the table to pass.
        _indicesCommentDetails.add(new TableInfo.Index("index_CommentDetails_replyingToId", false, Arrays.asList("replyingToId")));
        final TableInfo _infoCommentDetails = new TableInfo("CommentDetails", _columnsCommentDetails, _foreignKeysCommentDetails, _indicesCommentDetails);
        final TableInfo _existingCommentDetails = TableInfo.read(_db, "CommentDetails");
        if (! _infoCommentDetails.equals(_existingCommentDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "CommentDetails(com.pelmebex.blogit.viewmodel.db.entity.CommentDetails).\n"
                  + " Expected:\n" + _infoCommentDetails + "\n"
                  + " Found:\n" + _existingCommentDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsBlogStats = new HashMap<String, TableInfo.Column>(6);
        _columnsBlogStats.put("blogId", new TableInfo.Column("blogId", "TEXT", true, 1, null, 1));
        // blogId and day form the key in that order, so each blog has at most one stats row per
        // day value.
        _columnsBlogStats.put("day", new TableInfo.Column("day", "INTEGER", true, 2, null, 1));
        _columnsBlogStats.put("allTimeViews", new TableInfo.Column("allTimeViews", "INTEGER", true, 0, null, 1));
        _columnsBlogStats.put("last7DaysViews", new TableInfo.Column("last7DaysViews", "INTEGER", true, 0, null, 1));
        _columnsBlogStats.put("last30DaysViews", new TableInfo.Column("last30DaysViews", "INTEGER", true, 0, null, 1));
        _columnsBlogStats.put("dayViews", new TableInfo.Column("dayViews", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlogStats = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBlogStats.add(new TableInfo.ForeignKey("BlogDetails", "CASCADE", "NO ACTION", Arrays.asList("blogId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBlogStats = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlogStats = new TableInfo("BlogStats", _columnsBlogStats, _foreignKeysBlogStats, _indicesBlogStats);
        final TableInfo _existingBlogStats = TableInfo.read(_db, "BlogStats");
        if (! _infoBlogStats.equals(_existingBlogStats)) {
          return new RoomOpenHelper.ValidationResult(false, "BlogStats(com.pelmebex.blogit.viewmodel.db.entity.BlogStats).\n"
                  + " Expected:\n" + _infoBlogStats + "\n"
                  + " Found:\n" + _existingBlogStats);
        }
        // Reached only when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed after migrations.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "43869bc91faf047f784a2e1452e87544", "378a9f7b71cde39cff5650eea879675a");
    // The helper takes the file name from the Room configuration and the RoomOpenHelper above as
    // its callback; the configured factory supplies the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Every DAO maps to an empty list, so none of them needs a type converter.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AccountDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BlogDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PostDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CommentDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(StatsDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * Empties every table in one transaction; foreign keys are checked only at its end.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed for this
    // database.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // AccountDetails is emptied before AccountBlog; with immediate checks, deleting an account
      // still referenced by an AccountBlog row would fail under NO ACTION.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `AccountDetails`");
      _db.execSQL("DELETE FROM `BlogDetails`");
      _db.execSQL("DELETE FROM `AccountBlog`");
      _db.execSQL("DELETE FROM `PostDetails`");
      _db.execSQL("DELETE FROM `CommentDetails`");
      _db.execSQL("DELETE FROM `BlogStats`");
      // Without this call, endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Commits, or rolls back if an exception skipped setTransactionSuccessful; the cleanup below
      // runs either way.
      super.endTransaction();
      // Checkpoints the write-ahead log into the main file before it is shrunk.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when this call was not nested
      // in an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked creation: the unlocked read serves every call after the first, and the second
   * null check under the lock stops two threads from both creating an AccountDao2. Each getter
   * below repeats this pattern for its own field.
   */
  @Override
  public AccountDao getAccountDao() {
    if (accountDao != null) {
      return accountDao;
    } else {
      synchronized(this) {
        if(accountDao == null) {
          accountDao = new AccountDao2(this);
        }
        return accountDao;
      }
    }
  }

  /**
   * Hands out a BlogDetailsDaoImpl, built once and bound to this database.
   */
  @Override
  public BlogDao getBlogDao() {
    if (blogDao != null) {
      return blogDao;
    } else {
      synchronized(this) {
        if(blogDao == null) {
          blogDao = new BlogDetailsDaoImpl(this);
        }
        return blogDao;
      }
    }
  }

  /**
   * Hands out a PostDetailsDao, built once and shared by every caller of this database instance.
   */
  @Override
  public PostDao getPostDao() {
    if (postDao != null) {
      return postDao;
    } else {
      synchronized(this) {
        if(postDao == null) {
          postDao = new PostDetailsDao(this);
        }
        return postDao;
      }
    }
  }

  /**
   * Hands out a CommentDaoImpl, built once and bound to this database.
   */
  @Override
  public CommentDao getCommentDao() {
    if (commentDao != null) {
      return commentDao;
    } else {
      synchronized(this) {
        if(commentDao == null) {
          commentDao = new CommentDaoImpl(this);
        }
        return commentDao;
      }
    }
  }

  /**
   * Hands out a BlogStatsDaoImpl, built once and bound to this database.
   */
  @Override
  public StatsDao getStatsDao() {
    if (statsDao != null) {
      return statsDao;
    } else {
      synchronized(this) {
        if(statsDao == null) {
          statsDao = new BlogStatsDaoImpl(this);
        }
        return statsDao;
      }
    }
  }
}
