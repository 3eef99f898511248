/*
 * Stores and reads download tasks, post photos and post videos in SQLite through Room's runtime
 * helpers. The constructor builds one adapter or shared statement per write, and each write method
 * wraps its adapter or statement in a transaction on the same RoomDatabase. One-shot reads bind a
 * pooled RoomSQLiteQuery, walk the cursor, look columns up by name (or by position for fixed
 * select lists) and build entities, returning null or an empty list when nothing matches. The four
 * observe methods instead hand a Callable to the invalidation tracker, which reruns the same bound
 * query whenever download_task changes and pushes the new result into LiveData. User values are
 * built from download_task rows rather than from a table of their own.
 */
package app.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.lorbelix.downloader.app.bean.DownloadTask;
import com.lorbelix.downloader.app.bean.PostPhoto;
import com.lorbelix.downloader.app.bean.PostVideo;
import com.lorbelix.downloader.app.bean.User;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over three tables: download_task, post_photo and post_video. Booleans are stored as 1
 * and 0 and read back as "not zero". Every write runs its statement between beginTransaction() and endTransaction().
 * Every one-shot read releases its statement in a finally block.
 */
public final class MediaDaoImpl implements MediaDao {
  /**
   * Database handle passed to every adapter and shared statement built in the constructor; all
   * transactions and queries in this class run on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole DownloadTask rows and is used only by insertTask.
   */
  private final EntityInsertionAdapter<DownloadTask> __insertionAdapterOfDownloadTask;

  private final EntityInsertionAdapter<PostPhoto> __insertionAdapterOfPostPhoto;

  private final EntityInsertionAdapter<PostVideo> __insertionAdapterOfPostVideo;

  /**
   * The deletion adapters key on shortcode alone: only getCode() is bound, so the other fields of
   * the passed entity play no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<PostPhoto> __deletionAdapterOfPostPhoto;

  private final EntityDeletionOrUpdateAdapter<PostVideo> __deletionAdapterOfPostVideo;

  /**
   * The update adapters rewrite every column of the row matched by its key, which is id for tasks
   * and shortcode for photos and videos.
   */
  private final EntityDeletionOrUpdateAdapter<DownloadTask> __updateAdapterOfDownloadTask;

  private final EntityDeletionOrUpdateAdapter<PostPhoto> __updateAdapterOfPostPhoto;

  private final EntityDeletionOrUpdateAdapter<PostVideo> __updateAdapterOfPostVideo;

  /**
   * Statements for the bulk writes further down; each is handed out by acquire() and must be
   * handed back by release() after its single use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskByCodeAndVideoFlag;

  private final SharedSQLiteStatement __preparedStmtOfDeletePhotosForPost;

  private final SharedSQLiteStatement __preparedStmtOfDeleteVideosForPost;

  /**
   * Parameterless statement used only by resetTaskProgress.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetTaskProgress;

  /**
   * The statement text and binding code are built once per DAO instance and reused on every call.
   * In each adapter, the number of '?' in createQuery() must equal the highest position bind() binds.
   */
  public MediaDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadTask = new EntityInsertionAdapter<DownloadTask>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new task built with id 0 reaches the table
        // without an id and the column's own NULL handling decides the stored value; any other id,
        // say 7, is written as 7. OR ABORT makes a constraint conflict, such as a duplicate of a
        // unique key, fail the statement.
        return "INSERT OR ABORT INTO `download_task` (`id`,`display_url`,`is_video`,`code`,`progress`,`complete`,`user_header`,`user_name`,`post_text`,`start_download_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      // Positions 1 to 10 follow the column list in createQuery() one for one. Reordering either side
      // without the other writes values into the wrong columns.
      @Override
      public void bind(final SupportSQLiteStatement statement, final DownloadTask entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getDisplayUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDisplayUrl());
        }
        final int _tmp = entity.isVideo() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCode());
        }
        // Progress is a float widened to double for binding and read back with getFloat(), so a
        // value such as 0.25f comes back unchanged.
        statement.bindDouble(5, entity.getProgress());
        final int _tmp_1 = entity.getComplete() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getHeader() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getHeader());
        }
        if (entity.getUname() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUname());
        }
        if (entity.getText() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getText());
        }
        // start_download_time orders the task lists and picks the next incomplete task, so the
        // value written here decides where the task appears in every observed list.
        statement.bindLong(10, entity.getTime());
      }
    };
    this.__insertionAdapterOfPostPhoto = new EntityInsertionAdapter<PostPhoto>(__db) {
      @Override
      public String createQuery() {
        // Every placeholder takes the value as given, with no nullif on the key. A NULL shortcode,
        // where the table accepts one, can never be matched by the delete and update adapters
        // below, since shortcode = NULL is never true in SQL.
        return "INSERT OR ABORT INTO `post_photo` (`shortcode`,`name`,`url`,`complete`,`post_code`,`path`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PostPhoto entity) {
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUrl());
        }
        final int _tmp = entity.getComplete() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getPostCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPostCode());
        }
        if (entity.getPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPath());
        }
      }
    };
    this.__insertionAdapterOfPostVideo = new EntityInsertionAdapter<PostVideo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `post_video` (`shortcode`,`video_url`,`post_code`,`name`,`complete`,`display`,`path`) VALUES (?,?,?,?,?,?,?)";
      }

      // The column order here differs from post_photo: video_url and post_code come before name,
      // and complete sits at position 5, so positions must not be copied across from the photo
      // adapter.
      @Override
      public void bind(final SupportSQLiteStatement statement, final PostVideo entity) {
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
        if (entity.getVideoUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getVideoUrl());
        }
        if (entity.getPostCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPostCode());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        final int _tmp = entity.getComplete() ? 1 : 0;
        statement.bindLong(5, _tmp);
        if (entity.getDisplay() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDisplay());
        }
        if (entity.getPath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPath());
        }
      }
    };
    // Deleting a photo whose code is "a" removes the row with shortcode "a" even when the name,
    // url or path in the passed object differ from the stored ones; with a null code nothing is
    // deleted.
    this.__deletionAdapterOfPostPhoto = new EntityDeletionOrUpdateAdapter<PostPhoto>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `post_photo` WHERE `shortcode` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PostPhoto entity) {
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
      }
    };
    // Same key rule as the photo deletion: only shortcode selects the row, and the video's other
    // fields are ignored.
    this.__deletionAdapterOfPostVideo = new EntityDeletionOrUpdateAdapter<PostVideo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `post_video` WHERE `shortcode` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PostVideo entity) {
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
      }
    };
    // The id is bound twice, as the new value at position 1 and as the match at position 11, so
    // the row keeps its id. A task whose id is not in the table changes nothing and raises no
    // error. Unlike the insert there is no nullif here, so an id of 0 matches only a row stored
    // with id 0.
    this.__updateAdapterOfDownloadTask = new EntityDeletionOrUpdateAdapter<DownloadTask>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `download_task` SET `id` = ?,`display_url` = ?,`is_video` = ?,`code` = ?,`progress` = ?,`complete` = ?,`user_header` = ?,`user_name` = ?,`post_text` = ?,`start_download_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DownloadTask entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getDisplayUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDisplayUrl());
        }
        final int _tmp = entity.isVideo() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCode());
        }
        statement.bindDouble(5, entity.getProgress());
        final int _tmp_1 = entity.getComplete() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getHeader() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getHeader());
        }
        if (entity.getUname() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUname());
        }
        if (entity.getText() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getText());
        }
        statement.bindLong(10, entity.getTime());
        statement.bindLong(11, entity.getId());
      }
    };
    this.__updateAdapterOfPostPhoto = new EntityDeletionOrUpdateAdapter<PostPhoto>(__db) {
      @Override
      public String createQuery() {
        // getCode() fills both the new shortcode at position 1 and the match at position 7, so
        // this update can change every other column but never the shortcode itself; moving a photo
        // to another shortcode takes a deletion followed by an insert.
        return "UPDATE OR ABORT `post_photo` SET `shortcode` = ?,`name` = ?,`url` = ?,`complete` = ?,`post_code` = ?,`path` = ? WHERE `shortcode` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PostPhoto entity) {
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUrl());
        }
        final int _tmp = entity.getComplete() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getPostCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPostCode());
        }
        if (entity.getPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPath());
        }
        if (entity.getCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCode());
        }
      }
    };
    this.__updateAdapterOfPostVideo = new EntityDeletionOrUpdateAdapter<PostVideo>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 and 8 both take getCode(), so a video update keeps its shortcode, and a code
        // absent from post_video leaves the table untouched.
        return "UPDATE OR ABORT `post_video` SET `shortcode` = ?,`video_url` = ?,`post_code` = ?,`name` = ?,`complete` = ?,`display` = ?,`path` = ? WHERE `shortcode` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PostVideo entity) {
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
        if (entity.getVideoUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getVideoUrl());
        }
        if (entity.getPostCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPostCode());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        final int _tmp = entity.getComplete() ? 1 : 0;
        statement.bindLong(5, _tmp);
        if (entity.getDisplay() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDisplay());
        }
        if (entity.getPath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPath());
        }
        if (entity.getCode() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCode());
        }
      }
    };
    // Bound in deleteTaskByCodeAndVideoFlag with code at position 1 and the video flag as 1 or 0
    // at position 2.
    this.__preparedStmtOfDeleteTaskByCodeAndVideoFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM download_task WHERE code=? AND is_video=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePhotosForPost = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every photo of a post regardless of its complete flag, unlike the completed and
        // incomplete queries, which filter on it.
        final String _query = "DELETE FROM post_photo WHERE post_code=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteVideosForPost = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM post_video WHERE post_code=?";
        return _query;
      }
    };
    this.__preparedStmtOfResetTaskProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only unfinished rows are touched: a task at 0.6 with complete 0 drops to 0, while a
        // finished task keeps its progress, for example 1.0 with complete 1.
        final String _query = "UPDATE download_task SET progress=0 WHERE complete=0";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed because every column here is bound and read with the built-in
   * string, integer and floating-point calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * A single insert of one task. Under OR ABORT, a constraint conflict surfaces from insert() instead
   * of overwriting the existing row.
   */
  @Override
  public void insertTask(final DownloadTask task) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before the transaction is opened so the check fails without leaving a transaction
    // behind.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfDownloadTask.insert(task);
      // setTransactionSuccessful() is reached only when the write returns without throwing. endTransaction() in finally runs
      // on both paths.
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * The photo's post_code is stored as given; the per-post queries and deletePhotosForPost find
   * the photo only through that value, so a null post_code leaves it unreachable by them.
   */
  @Override
  public void insertPhoto(final PostPhoto photo) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfPostPhoto.insert(photo);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Stores the video's complete flag as 1 or 0, which is exactly what the complete=1 and
   * complete=0 filters in the per-post queries compare against.
   */
  @Override
  public void insertVideo(final PostVideo video) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfPostVideo.insert(video);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * handle() returns the number of rows removed, which this method drops, so callers cannot tell a
   * deletion from a miss.
   */
  @Override
  public void deletePhoto(final PostPhoto photo) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__deletionAdapterOfPostPhoto.handle(photo);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteVideo(final PostVideo video) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__deletionAdapterOfPostVideo.handle(video);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * The whole row is rewritten from the task, so a caller changing only progress must pass a task
   * whose other fields already hold the stored values, or those columns change too. Because
   * download_task is written, every observe method's LiveData reruns.
   */
  @Override
  public void updateTask(final DownloadTask task) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfDownloadTask.handle(task);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * A photo whose shortcode is missing from the table produces neither an update nor an insert;
   * the zero row count from handle() is not reported back.
   */
  @Override
  public void updatePhoto(final PostPhoto photo) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfPostPhoto.handle(photo);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Setting complete from false to true moves the video from getIncompleteVideos to
   * getCompletedVideos for its post_code, since both queries read the stored 1 or 0.
   */
  @Override
  public void updateVideo(final PostVideo video) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfPostVideo.handle(video);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public PostPhoto getPhotoByCode(final String code) {
    // A null code is bound as NULL, and shortcode = NULL matches no row, so the method then
    // returns null. If several rows share a shortcode, moveToFirst() below takes whichever the
    // database returns first.
    final String _sql = "SELECT * FROM post_photo WHERE shortcode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name because the query selects *, so the table's physical column
      // order does not matter; a missing column throws instead of reading the wrong field.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "post_code");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final PostPhoto _result;
      if (_cursor.moveToFirst()) {
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final boolean _tmpComplete;
        final int _tmp;
        // The stored flag becomes a boolean by comparison with zero: 1 gives true and 0 gives
        // false.
        _tmp = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp != 0;
        final String _tmpPostCode;
        if (_cursor.isNull(_cursorIndexOfPostCode)) {
          _tmpPostCode = null;
        } else {
          _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        // PostPhoto's constructor takes its six values by position, so this call and the same call
        // in both per-post photo queries must follow its parameter order.
        _result = new PostPhoto(_tmpCode,_tmpName,_tmpUrl,_tmpComplete,_tmpPostCode,_tmpPath);
      } else {
        // No matching row yields null rather than an exception, so callers must check the result
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      // release() returns the query object to Room's pool, so nothing may use _statement after
      // this point.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PostVideo getVideoByCode(final String code) {
    // Same lookup as getPhotoByCode on post_video; the seven columns map to PostVideo in the order
    // shortcode, video_url, post_code, name, complete, display, path.
    final String _sql = "SELECT * FROM post_video WHERE shortcode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "post_code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final PostVideo _result;
      if (_cursor.moveToFirst()) {
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpVideoUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpVideoUrl = null;
        } else {
          _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        final String _tmpPostCode;
        if (_cursor.isNull(_cursorIndexOfPostCode)) {
          _tmpPostCode = null;
        } else {
          _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpComplete;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp != 0;
        final String _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmpDisplay = null;
        } else {
          _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result = new PostVideo(_tmpCode,_tmpVideoUrl,_tmpPostCode,_tmpName,_tmpComplete,_tmpDisplay,_tmpPath);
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
  public List<PostPhoto> getCompletedPhotos(final String postCode) {
    // Matches complete equal to exactly 1. For rows written by this class, which stores only 1 or
    // 0, this query and getIncompletePhotos together return every photo of a post, split by state.
    // A null postCode matches nothing and gives an empty list.
    final String _sql = "SELECT * FROM post_photo WHERE complete=1 AND post_code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postCode);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "post_code");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      // Presizing to getCount() avoids regrowth; with zero rows the loop never runs and an empty
      // list, not null, comes back.
      final List<PostPhoto> _result = new ArrayList<PostPhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostPhoto _item;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final boolean _tmpComplete;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp != 0;
        final String _tmpPostCode;
        if (_cursor.isNull(_cursorIndexOfPostCode)) {
          _tmpPostCode = null;
        } else {
          _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item = new PostPhoto(_tmpCode,_tmpName,_tmpUrl,_tmpComplete,_tmpPostCode,_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PostVideo> getCompletedVideos(final String postCode) {
    // Video counterpart of getCompletedPhotos: each returned PostVideo has complete set to true,
    // and with no ORDER BY the list order is whatever the database yields.
    final String _sql = "SELECT * FROM post_video WHERE complete=1 AND post_code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postCode);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "post_code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final List<PostVideo> _result = new ArrayList<PostVideo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostVideo _item;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpVideoUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpVideoUrl = null;
        } else {
          _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        final String _tmpPostCode;
        if (_cursor.isNull(_cursorIndexOfPostCode)) {
          _tmpPostCode = null;
        } else {
          _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpComplete;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp != 0;
        final String _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmpDisplay = null;
        } else {
          _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item = new PostVideo(_tmpCode,_tmpVideoUrl,_tmpPostCode,_tmpName,_tmpComplete,_tmpDisplay,_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PostPhoto> getIncompletePhotos(final String postCode) {
    // complete=0 selects the unfinished photos of the post; once updatePhoto stores one as
    // complete, the next call leaves it out.
    final String _sql = "SELECT * FROM post_photo WHERE complete=0 AND post_code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postCode);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "post_code");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final List<PostPhoto> _result = new ArrayList<PostPhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostPhoto _item;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final boolean _tmpComplete;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp != 0;
        final String _tmpPostCode;
        if (_cursor.isNull(_cursorIndexOfPostCode)) {
          _tmpPostCode = null;
        } else {
          _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item = new PostPhoto(_tmpCode,_tmpName,_tmpUrl,_tmpComplete,_tmpPostCode,_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PostVideo> getIncompleteVideos(final String postCode) {
    // Unfinished videos of the post; together with getCompletedVideos this covers the post's
    // videos written by this class, and a null postCode gives an empty list.
    final String _sql = "SELECT * FROM post_video WHERE complete=0 AND post_code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postCode);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "post_code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final List<PostVideo> _result = new ArrayList<PostVideo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostVideo _item;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpVideoUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpVideoUrl = null;
        } else {
          _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        final String _tmpPostCode;
        if (_cursor.isNull(_cursorIndexOfPostCode)) {
          _tmpPostCode = null;
        } else {
          _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpComplete;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp != 0;
        final String _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmpDisplay = null;
        } else {
          _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item = new PostVideo(_tmpCode,_tmpVideoUrl,_tmpPostCode,_tmpName,_tmpComplete,_tmpDisplay,_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadTask getTaskByCodeAndVideoFlag(final boolean isVideo, final String code) {
    // The method takes isVideo first, but the SQL binds code at position 1 and the flag at
    // position 2; the binding below follows the SQL, not the parameter list.
    final String _sql = "SELECT * FROM download_task WHERE code=? AND is_video=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    _argIndex = 2;
    // The flag is compared as 1 or 0, matching how the adapters store is_video, so isVideo true
    // finds only rows written with 1.
    final int _tmp = isVideo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "display_url");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "user_header");
      final int _cursorIndexOfUname = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "post_text");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_download_time");
      final DownloadTask _result;
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        // id is read as an int to suit the DownloadTask constructor, although the adapters bind it
        // with bindLong.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDisplayUrl;
        if (_cursor.isNull(_cursorIndexOfDisplayUrl)) {
          _tmpDisplayUrl = null;
        } else {
          _tmpDisplayUrl = _cursor.getString(_cursorIndexOfDisplayUrl);
        }
        final boolean _tmpIsVideo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = _tmp_1 != 0;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        final boolean _tmpComplete;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp_2 != 0;
        final String _tmpHeader;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmpHeader = null;
        } else {
          _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
        }
        final String _tmpUname;
        if (_cursor.isNull(_cursorIndexOfUname)) {
          _tmpUname = null;
        } else {
          _tmpUname = _cursor.getString(_cursorIndexOfUname);
        }
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        // DownloadTask's constructor takes its ten values by position in the same order as the
        // insert's column list, so this call and the matching calls in the other task reads must
        // track that order.
        _result = new DownloadTask(_tmpId,_tmpDisplayUrl,_tmpIsVideo,_tmpCode,_tmpProgress,_tmpComplete,_tmpHeader,_tmpUname,_tmpText,_tmpTime);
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
  public List<DownloadTask> getTasksByVideoFlag(final boolean isVideo) {
    // Newest first: tasks started at times 300, 100 and 200 come back as 300, 200, 100. Ties have
    // no defined order.
    final String _sql = "SELECT * FROM download_task WHERE is_video=? ORDER BY start_download_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = isVideo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "display_url");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "user_header");
      final int _cursorIndexOfUname = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "post_text");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_download_time");
      final List<DownloadTask> _result = new ArrayList<DownloadTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadTask _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDisplayUrl;
        if (_cursor.isNull(_cursorIndexOfDisplayUrl)) {
          _tmpDisplayUrl = null;
        } else {
          _tmpDisplayUrl = _cursor.getString(_cursorIndexOfDisplayUrl);
        }
        final boolean _tmpIsVideo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = _tmp_1 != 0;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        final boolean _tmpComplete;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
        _tmpComplete = _tmp_2 != 0;
        final String _tmpHeader;
        if (_cursor.isNull(_cursorIndexOfHeader)) {
          _tmpHeader = null;
        } else {
          _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
        }
        final String _tmpUname;
        if (_cursor.isNull(_cursorIndexOfUname)) {
          _tmpUname = null;
        } else {
          _tmpUname = _cursor.getString(_cursorIndexOfUname);
        }
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new DownloadTask(_tmpId,_tmpDisplayUrl,_tmpIsVideo,_tmpCode,_tmpProgress,_tmpComplete,_tmpHeader,_tmpUname,_tmpText,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes every photo row of the post whatever its complete flag; the count returned by
   * executeUpdateDelete() is dropped.
   */
  @Override
  public void deletePhotosForPost(final String postCode) {
    this.__db.assertNotSuspendingTransaction();
    // The statement from acquire() is bound before beginTransaction() and handed back through release() in finally. This
    // happens on every path, after endTransaction().
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeletePhotosForPost.acquire();
    int _argIndex = 1;
    if (postCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, postCode);
    }
    // Binding is already done here, so only the execution executeUpdateDelete() sits inside the try.
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeletePhotosForPost.release(_stmt);
    }
  }

  /**
   * Mirrors deletePhotosForPost on post_video; photos of the same post are untouched, so clearing
   * a post takes both calls.
   */
  @Override
  public void deleteVideosForPost(final String postCode) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteVideosForPost.acquire();
    int _argIndex = 1;
    if (postCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, postCode);
    }
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteVideosForPost.release(_stmt);
    }
  }

  /**
   * As in getTaskByCodeAndVideoFlag, the parameters arrive as isVideo, code but bind as code at 1
   * and flag at 2. Only rows matching both are removed, so deleting the photo task for a code
   * leaves a video task with that code in place.
   */
  @Override
  public void deleteTaskByCodeAndVideoFlag(final boolean isVideo, final String code) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteTaskByCodeAndVideoFlag.acquire();
    int _argIndex = 1;
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    _argIndex = 2;
    final int _tmp = isVideo ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteTaskByCodeAndVideoFlag.release(_stmt);
    }
  }

  /**
   * Unlike the other shared statements this one has no parameters, so it is executed right after
   * acquire().
   */
  @Override
  public void resetTaskProgress() {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfResetTaskProgress.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfResetTaskProgress.release(_stmt);
    }
  }

  @Override
  public LiveData<DownloadTask> observeNextIncompleteTask() {
    // Oldest unfinished task: ORDER BY has no DESC, so with incomplete tasks started at 300 and
    // 100 the LiveData holds the one at 100. When no task is incomplete it holds null.
    final String _sql = "SELECT * FROM download_task WHERE complete=0 ORDER BY start_download_time LIMIT 1";
    // The query is acquired and bound once here and reused on every rerun of call(), which is why
    // it is released in finalize() and not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only download_task is watched, so writes to post_photo or post_video never rerun this query.
    // The false argument runs the Callable without wrapping it in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"download_task"}, false, new Callable<DownloadTask>() {
      @Override
      public DownloadTask call() throws Exception {
        // No assertNotSuspendingTransaction() here: call() runs when Room recomputes the LiveData,
        // not when observeNextIncompleteTask() is called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDisplayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "display_url");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
          final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "user_header");
          final int _cursorIndexOfUname = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "post_text");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_download_time");
          final DownloadTask _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpDisplayUrl;
            if (_cursor.isNull(_cursorIndexOfDisplayUrl)) {
              _tmpDisplayUrl = null;
            } else {
              _tmpDisplayUrl = _cursor.getString(_cursorIndexOfDisplayUrl);
            }
            final boolean _tmpIsVideo;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
            _tmpIsVideo = _tmp != 0;
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final float _tmpProgress;
            _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
            final boolean _tmpComplete;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfComplete);
            _tmpComplete = _tmp_1 != 0;
            final String _tmpHeader;
            if (_cursor.isNull(_cursorIndexOfHeader)) {
              _tmpHeader = null;
            } else {
              _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
            }
            final String _tmpUname;
            if (_cursor.isNull(_cursorIndexOfUname)) {
              _tmpUname = null;
            } else {
              _tmpUname = _cursor.getString(_cursorIndexOfUname);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _result = new DownloadTask(_tmpId,_tmpDisplayUrl,_tmpIsVideo,_tmpCode,_tmpProgress,_tmpComplete,_tmpHeader,_tmpUname,_tmpText,_tmpTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement must stay bound for later
          // reruns.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to Room only if and when the garbage collector finalizes this
        // Callable, some time after the LiveData is no longer referenced.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<DownloadTask>> observeTasksByVideoFlag(final boolean isVideo) {
    // The flag is bound once at creation, so each returned LiveData follows one kind of task;
    // watching both kinds takes two calls. The ordering is the same as in getTasksByVideoFlag.
    final String _sql = "SELECT * FROM download_task WHERE is_video=? ORDER BY start_download_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = isVideo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Any write to download_task reruns the query, including a progress change made through
    // updateTask, so observers receive a fresh list each time progress is stored.
    return __db.getInvalidationTracker().createLiveData(new String[] {"download_task"}, false, new Callable<List<DownloadTask>>() {
      @Override
      public List<DownloadTask> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDisplayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "display_url");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
          final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "user_header");
          final int _cursorIndexOfUname = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "post_text");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_download_time");
          final List<DownloadTask> _result = new ArrayList<DownloadTask>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadTask _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpDisplayUrl;
            if (_cursor.isNull(_cursorIndexOfDisplayUrl)) {
              _tmpDisplayUrl = null;
            } else {
              _tmpDisplayUrl = _cursor.getString(_cursorIndexOfDisplayUrl);
            }
            final boolean _tmpIsVideo;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVideo);
            _tmpIsVideo = _tmp_1 != 0;
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final float _tmpProgress;
            _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
            final boolean _tmpComplete;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfComplete);
            _tmpComplete = _tmp_2 != 0;
            final String _tmpHeader;
            if (_cursor.isNull(_cursorIndexOfHeader)) {
              _tmpHeader = null;
            } else {
              _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
            }
            final String _tmpUname;
            if (_cursor.isNull(_cursorIndexOfUname)) {
              _tmpUname = null;
            } else {
              _tmpUname = _cursor.getString(_cursorIndexOfUname);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item = new DownloadTask(_tmpId,_tmpDisplayUrl,_tmpIsVideo,_tmpCode,_tmpProgress,_tmpComplete,_tmpHeader,_tmpUname,_tmpText,_tmpTime);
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
  public LiveData<Integer> observeTaskCount() {
    // COUNT returns exactly one row even for an empty table, so an empty download_task yields 0
    // rather than null. Each insert or deletion on the table reruns the count.
    final String _sql = "SELECT COUNT(0) FROM download_task";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"download_task"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            // Column 0 is the single COUNT value in the result row.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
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
  public LiveData<List<User>> observeRecentUsers() {
    // One entry per distinct user_name among tasks with a user_header, newest first and capped at
    // four, so a user with ten tasks still appears once. The header and time used for each group
    // come from one of that user's rows.
    final String _sql = "SELECT user_header,user_name FROM download_task WHERE user_header NOT NULL GROUP BY user_name ORDER BY start_download_time DESC LIMIT 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"download_task"}, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presized from the row count, which the LIMIT keeps at four or fewer.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final User _item;
            final String _tmpHeader;
            // Positions 0 and 1 follow the select list, user_header then user_name, so reordering
            // the SELECT would swap the values passed to User.
            if (_cursor.isNull(0)) {
              _tmpHeader = null;
            } else {
              _tmpHeader = _cursor.getString(0);
            }
            final String _tmpUname;
            if (_cursor.isNull(1)) {
              _tmpUname = null;
            } else {
              _tmpUname = _cursor.getString(1);
            }
            _item = new User(_tmpHeader,_tmpUname);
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
  public User getUserByName(final String userName) {
    // Returns the header and name from one task row for this user that has a header; with no such
    // row, or with a null userName, which matches no row, the result is null.
    final String _sql = "SELECT user_header,user_name FROM download_task WHERE user_name=? AND user_header NOT NULL GROUP BY user_name LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final User _result;
      if (_cursor.moveToFirst()) {
        final String _tmpHeader;
        if (_cursor.isNull(0)) {
          _tmpHeader = null;
        } else {
          _tmpHeader = _cursor.getString(0);
        }
        final String _tmpUname;
        if (_cursor.isNull(1)) {
          _tmpUname = null;
        } else {
          _tmpUname = _cursor.getString(1);
        }
        // User takes the header first and the name second, matching the positions read above.
        _result = new User(_tmpHeader,_tmpUname);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
