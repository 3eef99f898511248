/*
 * Implements the abstract Room database for three tables, post_photo, post_video and
 * download_task, at schema version 1. createOpenHelper wires up a RoomOpenHelper delegate that
 * creates, drops, opens and validates the tables, and Room calls it when the database file is
 * first used. The invalidation tracker watches the same three tables, and clearAllTables empties
 * them in one transaction. getPostDao hands out one shared MediaDao built on this instance.
 */
package com.lorbelix.downloader.app.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.MediaDao;
import app.database.MediaDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO built in one thread is seen fully built by other threads in the
   * unlocked check of getPostDao.
   */
  private volatile MediaDao _postDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps stay empty and only the three named
    // tables are tracked for change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "post_photo", "post_video", "download_task");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's argument is the schema version, which Room compares with the stored version
    // to decide whether to create, migrate or just open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names and types here must agree with the TableInfo entries in onValidateSchema,
        // or the next open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `post_photo` (`shortcode` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `complete` INTEGER NOT NULL, `post_code` TEXT NOT NULL, `path` TEXT NOT NULL, PRIMARY KEY(`shortcode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `post_video` (`shortcode` TEXT NOT NULL, `video_url` TEXT NOT NULL, `post_code` TEXT NOT NULL, `name` TEXT NOT NULL, `complete` INTEGER NOT NULL, `display` TEXT NOT NULL, `path` TEXT NOT NULL, PRIMARY KEY(`shortcode`))");
        // Only this table has an AUTOINCREMENT key; the two media tables are keyed by their text
        // shortcode.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `display_url` TEXT NOT NULL, `is_video` INTEGER NOT NULL, `code` TEXT NOT NULL, `progress` REAL NOT NULL, `complete` INTEGER NOT NULL, `user_header` TEXT NOT NULL, `user_name` TEXT NOT NULL, `post_text` TEXT NOT NULL, `start_download_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here must equal the identity hash passed to RoomOpenHelper below,
        // because on later opens Room compares the two to detect a changed schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '84fb7d91d71ae6ae025360b13939dc52')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `post_photo`");
        _db.execSQL("DROP TABLE IF EXISTS `post_video`");
        _db.execSQL("DROP TABLE IF EXISTS `download_task`");
        // mCallbacks can be null when no callbacks were added, so each loop is guarded; here every
        // listener is told of the destructive migration.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is stored before the invalidation tracker is set up, and user
        // callbacks run last, after both are ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers before Room runs migrations; nothing is done after them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file. The first table that differs ends validation with false and a message
        // holding both descriptions.
        final HashMap<String, TableInfo.Column> _columnsPostPhoto = new HashMap<String, TableInfo.Column>(6);
        // TableInfo.Column takes the name, type, not-null flag, primary key position, default
        // value and origin. Shortcode is at key position 1 and every other column at 0, so the key
        // is this single column.
        _columnsPostPhoto.put("shortcode", new TableInfo.Column("shortcode", "TEXT", true, 1, null, 1));
        _columnsPostPhoto.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPostPhoto.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsPostPhoto.put("complete", new TableInfo.Column("complete", "INTEGER", true, 0, null, 1));
        _columnsPostPhoto.put("post_code", new TableInfo.Column("post_code", "TEXT", true, 0, null, 1));
        _columnsPostPhoto.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostPhoto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostPhoto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostPhoto = new TableInfo("post_photo", _columnsPostPhoto, _foreignKeysPostPhoto, _indicesPostPhoto);
        final TableInfo _existingPostPhoto = TableInfo.read(_db, "post_photo");
        // TableInfo equality covers columns, foreign keys and indices, so an extra column or index
        // in the file also counts as a mismatch.
        if (!_infoPostPhoto.equals(_existingPostPhoto)) {
          return new RoomOpenHelper.ValidationResult(false, "post_photo(com.lorbelix.downloader.app.bean.PostPhoto).\n"
                  + " Expected:\n" + _infoPostPhoto + "\n"
                  + " Found:\n" + _existingPostPhoto);
        }
        final HashMap<String, TableInfo.Column> _columnsPostVideo = new HashMap<String, TableInfo.Column>(7);
        _columnsPostVideo.put("shortcode", new TableInfo.Column("shortcode", "TEXT", true, 1, null, 1));
        _columnsPostVideo.put("video_url", new TableInfo.Column("video_url", "TEXT", true, 0, null, 1));
        _columnsPostVideo.put("post_code", new TableInfo.Column("post_code", "TEXT", true, 0, null, 1));
        _columnsPostVideo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPostVideo.put("complete", new TableInfo.Column("complete", "INTEGER", true, 0, null, 1));
        _columnsPostVideo.put("display", new TableInfo.Column("display", "TEXT", true, 0, null, 1));
        _columnsPostVideo.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostVideo = new TableInfo("post_video", _columnsPostVideo, _foreignKeysPostVideo, _indicesPostVideo);
        final TableInfo _existingPostVideo = TableInfo.read(_db, "post_video");
        if (!_infoPostVideo.equals(_existingPostVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "post_video(com.lorbelix.downloader.app.bean.PostVideo).\n"
                  + " Expected:\n" + _infoPostVideo + "\n"
                  + " Found:\n" + _existingPostVideo);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadTask = new HashMap<String, TableInfo.Column>(10);
        // The AUTOINCREMENT id is the sole primary key column here, at position 1.
        _columnsDownloadTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDownloadTask.put("display_url", new TableInfo.Column("display_url", "TEXT", true, 0, null, 1));
        _columnsDownloadTask.put("is_video", new TableInfo.Column("is_video", "INTEGER", true, 0, null, 1));
        _columnsDownloadTask.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, 1));
        _columnsDownloadTask.put("progress", new TableInfo.Column("progress", "REAL", true, 0, null, 1));
        _columnsDownloadTask.put("complete", new TableInfo.Column("complete", "INTEGER", true, 0, null, 1));
        _columnsDownloadTask.put("user_header", new TableInfo.Column("user_header", "TEXT", true, 0, null, 1));
        _columnsDownloadTask.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0, null, 1));
        _columnsDownloadTask.put("post_text", new TableInfo.Column("post_text", "TEXT", true, 0, null, 1));
        _columnsDownloadTask.put("start_download_time", new TableInfo.Column("start_download_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadTask = new TableInfo("download_task", _columnsDownloadTask, _foreignKeysDownloadTask, _indicesDownloadTask);
        final TableInfo _existingDownloadTask = TableInfo.read(_db, "download_task");
        if (!_infoDownloadTask.equals(_existingDownloadTask)) {
          return new RoomOpenHelper.ValidationResult(false, "download_task(com.lorbelix.downloader.app.bean.DownloadTask).\n"
                  + " Expected:\n" + _infoDownloadTask + "\n"
                  + " Found:\n" + _existingDownloadTask);
        }
        // Reached only when all three tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "84fb7d91d71ae6ae025360b13939dc52", "4903de8a4e27e2f438b13ac30b300819");
    // The SQLite helper gets the database name from the Room configuration and the RoomOpenHelper
    // as its callback, so create, upgrade and open events go through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes run in one transaction, so either all tables are emptied or, if a
      // statement throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `post_photo`");
      _db.execSQL("DELETE FROM `post_video`");
      _db.execSQL("DELETE FROM `download_task`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even when a delete failed. The full WAL checkpoint runs and its cursor is
      // closed, then VACUUM compacts the file only when no outer transaction is still open, since
      // SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so Room gets an empty list here and an empty set of specs
    // from the next method.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // MediaDao is recorded with whatever converter classes MediaDaoImpl reports, so Room can check
    // they were supplied to the builder.
    _typeConvertersMap.put(MediaDao.class, MediaDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MediaDao getPostDao() {
    // Double-checked locking: the fast path skips the lock once the DAO is built, and the second
    // null check inside the lock stops two threads from each creating a MediaDaoImpl.
    if (_postDao != null) {
      return _postDao;
    } else {
      synchronized(this) {
        if(_postDao == null) {
          _postDao = new MediaDaoImpl(this);
        }
        return _postDao;
      }
    }
  }
}
