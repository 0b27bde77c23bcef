/*
 * Room data-access implementation for the video table, whose rows hold an id, a video URL and a
 * watched length. The constructor builds one insertion adapter and three reusable write statements
 * against the given database. Each write method binds its arguments, runs in its own transaction
 * and commits only if no exception escapes. The read methods run a SELECT, map each cursor row to
 * a Video or a String, and close the cursor and release the query in a finally block. Every method
 * first asserts that it is not called inside a suspending Room transaction.
 */
package com.torreza.vault.video.player.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class VideoDao_Impl implements VideoDao {
  /**
   * Database that every statement and query below runs against; it also owns the transactions
   * opened by each method.
   */
  private final RoomDatabase __db;

  /**
   * Writes one Video with INSERT OR REPLACE, so a row that conflicts with a uniqueness constraint
   * is replaced rather than rejected.
   */
  private final EntityInsertionAdapter<Video> __insertionAdapterOfVideo;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands the same statement out through
   * acquire(); callers must release() it, which the methods below do in their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateWatchedLength;

  private final SharedSQLiteStatement __preparedStmtOfUpdateQuantity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  public VideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of an id of 0: a Video whose getId() is 0 is written
        // with a NULL id, while id 7 is written as 7.
        return "INSERT OR REPLACE INTO `video` (`id`,`videoUrl`,`watchedLength`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        // The id is always bound as a long, while URL and watched length are nullable and are
        // bound as SQL NULL when absent.
        stmt.bindLong(1, value.getId());
        if (value.getVideoUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVideoUrl());
        }
        if (value.getWatchedLength() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getWatchedLength());
        }
      }
    };
    this.__preparedStmtOfUpdateWatchedLength = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE video SET watchedLength = ? WHERE videoUrl = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateQuantity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE video SET id = id  WHERE videoUrl = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from video";
        return _query;
      }
    };
  }

  @Override
  public void insertAllVideoUrl(final Video urlList) {
    // Fails fast inside a suspending transaction; endTransaction in the finally block rolls the
    // insert back unless setTransactionSuccessful was reached.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideo.insert(urlList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWatchedLength(final String videoUrl, final long time) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement, which is released after endTransaction so the next
    // caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWatchedLength.acquire();
    int _argIndex = 1;
    // Parameter 1 is the new watched length, and parameter 2 is the URL that selects the rows.
    _stmt.bindLong(_argIndex, time);
    _argIndex = 2;
    // A null URL is bound as SQL NULL; because videoUrl = NULL is never true in SQL, no row is
    // updated in that case.
    if (videoUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, videoUrl);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWatchedLength.release(_stmt);
    }
  }

  @Override
  public void updateQuantity(final String videoUrl) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, transaction and release sequence as updateWatchedLength, with the URL as
    // the only parameter.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQuantity.acquire();
    int _argIndex = 1;
    if (videoUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, videoUrl);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateQuantity.release(_stmt);
    }
  }

  @Override
  public void deleteAllRecords() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecords.acquire();
    __db.beginTransaction();
    try {
      // Removes every row of the table; the affected-row count returned by executeUpdateDelete is
      // discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRecords.release(_stmt);
    }
  }

  @Override
  public List<Video> getVideos() {
    final String _sql = "SELECT * FROM video";
    // Query with zero bind arguments, returned to Room's pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // instead of reading the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
      final int _cursorIndexOfWatchedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedLength");
      // Sized from the row count up front; an empty table yields an empty list, never null.
      final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Video _item;
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        final Long _tmpWatchedLength;
        // A NULL watchedLength stays null in the Video rather than becoming 0.
        if (_cursor.isNull(_cursorIndexOfWatchedLength)) {
          _tmpWatchedLength = null;
        } else {
          _tmpWatchedLength = _cursor.getLong(_cursorIndexOfWatchedLength);
        }
        // The id is not a constructor argument, so it is set after construction.
        _item = new Video(_tmpVideoUrl,_tmpWatchedLength);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllUrls() {
    final String _sql = "SELECT videoUrl FROM video";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Only one column is selected, so index 0 is the URL.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Video> getItemByUrl(final String videoUrl) {
    final String _sql = "SELECT * from video WHERE videoUrl= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and videoUrl = NULL matches no rows, so the result is then
    // an empty list.
    if (videoUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoUrl);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
      final int _cursorIndexOfWatchedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedLength");
      final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Video _item;
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        final Long _tmpWatchedLength;
        if (_cursor.isNull(_cursorIndexOfWatchedLength)) {
          _tmpWatchedLength = null;
        } else {
          _tmpWatchedLength = _cursor.getLong(_cursorIndexOfWatchedLength);
        }
        _item = new Video(_tmpVideoUrl,_tmpWatchedLength);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertOrUpdate(final Video video) {
    // Delegates to the default insertOrUpdate body held in VideoDao.DefaultImpls, passing this DAO
    // so that body can call the methods above.
    VideoDao.DefaultImpls.insertOrUpdate(this, video);
  }
}
