/*
 * Gives Room the schema and wiring for AppDatabase: a single Video table holding a nullable
 * videoUrl text, a nullable watchedLength integer and an auto-increment id. The open delegate
 * created here does several jobs: it creates the tables on first open, drops them when Room needs
 * a destructive rebuild, checks the table on disk against the expected columns on each open, and
 * starts change tracking for Video. videoDao hands out one VideoDao_Impl per database instance,
 * built on first use.
 */
package com.torreza.vault.video.player.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, written by hand in the form Room's compiler gives it, since
 * Room.databaseBuilder looks this class up by name. It holds the one table of the Video entity.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so the double-checked lock in videoDao publishes a fully built DAO to other threads.
   */
  private volatile VideoDao _videoDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // The identity hash is stored in room_master_table and checked on every open, so it must stay
    // the same as long as the schema of version 1 does.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "769c48cf3be6dff26172d495e845a63d", "769c48cf3be6dff26172d495e845a63d") {
      @Override
      public void createAllTables(final SQLiteConnection connection) {
        // Must match onValidateSchema column for column; changing either one alone makes the next
        // open fail.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Video` (`videoUrl` TEXT, `watchedLength` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // room_master_table holds one row, id 42, whose hash Room compares with the delegate's on
        // open.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '769c48cf3be6dff26172d495e845a63d')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection connection) {
        // Drops only Video; room_master_table stays, and createAllTables overwrites its hash row
        // afterwards.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Video`");
      }

      @Override
      public void onCreate(final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(final SQLiteConnection connection) {
        // Without this, observers of Video would not be told of writes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection connection) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection connection) {
        // The table found on disk must match the entity column for column, or the open fails.
        final Map<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(3);
        // Arguments are name, declared type, not-null flag, position in the primary key (0 for
        // none) and default value; only id is not-null, at primary key position 1.
        _columnsVideo.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("watchedLength", new TableInfo.Column("watchedLength", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideo = new TableInfo("Video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        // Reads the actual columns, foreign keys and indices of Video from the open database.
        final TableInfo _existingVideo = TableInfo.Companion.read(connection, "Video");
        if (!_infoVideo.equals(_existingVideo)) {
          // The message lists both versions, so the mismatch can be read from the failure.
          return new RoomOpenDelegate.ValidationResult(false, "Video(com.torreza.vault.video.player.database.Video).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Video is the only table whose changes are tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Video");
  }

  @Override
  public void clearAllTables() {
    // false tells Room the table has no foreign keys to account for while clearing.
    super.performClear(false, "Video");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The DAO uses no type converters.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // An empty list for VideoDao means no converters have to be supplied to the builder.
    _typeConvertersMap.put(VideoDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so both this and getAutoMigrations return empty
    // collections.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public VideoDao videoDao() {
    // Fast path without the lock; the second null check inside makes racing first callers share
    // one instance.
    if (_videoDao != null) {
      return _videoDao;
    } else {
      synchronized(this) {
        if(_videoDao == null) {
          _videoDao = new VideoDao_Impl(this);
        }
        return _videoDao;
      }
    }
  }
}
