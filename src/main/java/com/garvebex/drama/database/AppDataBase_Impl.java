/*
 * Room database implementation behind AppDataBase. Its open delegate creates, drops and validates
 * the three tables event_report_info, verify_order and event_add_info. The other overrides give
 * Room the invalidation tracker, table clearing, type-converter lookup and the 2-to-3 automatic
 * migration. Each DAO getter builds its implementation once, on first use, with double-checked
 * locking on a volatile field.
 */
package com.garvebex.drama.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.dao.EventAddDao;
import app.database.dao.EventAddDaoImpl;
import app.database.dao.EventReportDao;
import app.database.dao.EventReportDaoImpl;
import app.database.dao.VerifyFailOrderDao;
import app.database.dao.VerifyFailOrderDaoImpl;
import migration.AutoMigration2To3;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Cached DAO instances; volatile so that a thread reading a non-null reference outside the lock
  // also sees the fully built object.
  public volatile EventReportDao _eventReportDao;

  public volatile VerifyFailOrderDao _eventAddDao;

  public volatile EventAddDao _verifyOrderDao;

  // Supplies the callbacks Room calls while opening the file: creating tables on a new file,
  // dropping them for a destructive fallback, checking the schema, and setting up tracking on
  // open.
  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // Arguments are the schema version, the identity hash and the legacy identity hash; Room
    // compares the hash stored in room_master_table with these when it opens an existing file.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(3, "db5a36911a27987c5727b3b016ab0e23", "a1bd75957eab91397c9fa10899ecdfd1") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // id autoincrements and time must not be null; the index on time is created here and
        // expected again in onValidateSchema.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `event_report_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `event_name` TEXT, `param` TEXT)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_event_report_info_time` ON `event_report_info` (`time`)");
        // orderNo is the only non-null column and the primary key, the same layout MIGRATION_1_2
        // produces, so migrated and newly created files validate alike.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `verify_order` (`orderNo` TEXT NOT NULL, `orderType` INTEGER, `outOrderNo` TEXT, `googleProduct` TEXT, `receipt` TEXT, PRIMARY KEY(`orderNo`))");
        // Sixteen columns, of which only id and timestamp are non-null; the expected map in
        // onValidateSchema must list the same columns, types and flags.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `event_add_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` TEXT, `userId` TEXT, `appVersion` TEXT, `bookId` TEXT, `contentId` TEXT, `deviceBrand` TEXT, `deviceModel` TEXT, `duration` INTEGER, `episode` INTEGER, `isFree` INTEGER, `networkType` TEXT, `params` TEXT, `systemVersion` TEXT, `type` INTEGER, `timestamp` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records this schema's identity hash in room_master_table; INSERT OR REPLACE overwrites
        // the row, so there is only ever one hash for that id.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'db5a36911a27987c5727b3b016ab0e23')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops the same three tables that createAllTables creates; room_master_table is not
        // dropped here.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `event_report_info`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `verify_order`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `event_add_info`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts invalidation tracking on this connection, so observers of the three tracked
        // tables hear about writes.
        AppDataBase_Impl.this.internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // For each table in turn, the expected structure built here is compared with the live
      // structure from TableInfo.read; the first mismatch returns a failure that names the table,
      // its entity class and both descriptions, so later tables are not checked.
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Column arguments are name, type, not-null flag, primary-key position (1 for the key, 0
        // for other columns), default value and origin; for example, id is INTEGER, non-null and
        // the first key column.
        final Map<String, TableInfo.Column> _columnsEventReportInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsEventReportInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventReportInfo.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventReportInfo.put("event_name", new TableInfo.Column("event_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventReportInfo.put("param", new TableInfo.Column("param", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysEventReportInfo = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesEventReportInfo = new HashSet<TableInfo.Index>(1);
        // The expected index matches on name, uniqueness (false), column list and sort order,
        // exactly as createAllTables builds it.
        _indicesEventReportInfo.add(new TableInfo.Index("index_event_report_info_time", false, Arrays.asList("time"), Arrays.asList("ASC")));
        final TableInfo _infoEventReportInfo = new TableInfo("event_report_info", _columnsEventReportInfo, _foreignKeysEventReportInfo, _indicesEventReportInfo);
        final TableInfo _existingEventReportInfo = TableInfo.read(connection, "event_report_info");
        // TableInfo equality covers the table's columns, foreign keys and indices, so a change to
        // any of these counts as a mismatch.
        if (!_infoEventReportInfo.equals(_existingEventReportInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "event_report_info(com.garvebex.drama.database.dto.EventDto).\n"
                  + " Expected:\n" + _infoEventReportInfo + "\n"
                  + " Found:\n" + _existingEventReportInfo);
        }
        // verify_order expects five columns, with orderNo alone non-null and the primary key, and
        // neither foreign keys nor indices.
        final Map<String, TableInfo.Column> _columnsVerifyOrder = new HashMap<String, TableInfo.Column>(5);
        _columnsVerifyOrder.put("orderNo", new TableInfo.Column("orderNo", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerifyOrder.put("orderType", new TableInfo.Column("orderType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerifyOrder.put("outOrderNo", new TableInfo.Column("outOrderNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerifyOrder.put("googleProduct", new TableInfo.Column("googleProduct", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerifyOrder.put("receipt", new TableInfo.Column("receipt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysVerifyOrder = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesVerifyOrder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVerifyOrder = new TableInfo("verify_order", _columnsVerifyOrder, _foreignKeysVerifyOrder, _indicesVerifyOrder);
        final TableInfo _existingVerifyOrder = TableInfo.read(connection, "verify_order");
        if (!_infoVerifyOrder.equals(_existingVerifyOrder)) {
          return new RoomOpenDelegate.ValidationResult(false, "verify_order(com.garvebex.drama.database.dto.VerifyFailOrderDto).\n"
                  + " Expected:\n" + _infoVerifyOrder + "\n"
                  + " Found:\n" + _existingVerifyOrder);
        }
        // The map is sized for the 16 columns; the nullable integer columns such as duration,
        // episode, isFree and type must also be nullable in the live table to pass.
        final Map<String, TableInfo.Column> _columnsEventAddInfo = new HashMap<String, TableInfo.Column>(16);
        _columnsEventAddInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("contentId", new TableInfo.Column("contentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("deviceBrand", new TableInfo.Column("deviceBrand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("deviceModel", new TableInfo.Column("deviceModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("episode", new TableInfo.Column("episode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("isFree", new TableInfo.Column("isFree", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("networkType", new TableInfo.Column("networkType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("params", new TableInfo.Column("params", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("systemVersion", new TableInfo.Column("systemVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventAddInfo.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysEventAddInfo = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesEventAddInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventAddInfo = new TableInfo("event_add_info", _columnsEventAddInfo, _foreignKeysEventAddInfo, _indicesEventAddInfo);
        final TableInfo _existingEventAddInfo = TableInfo.read(connection, "event_add_info");
        if (!_infoEventAddInfo.equals(_existingEventAddInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "event_add_info(com.garvebex.drama.database.dto.EventAddDto).\n"
                  + " Expected:\n" + _infoEventAddInfo + "\n"
                  + " Found:\n" + _existingEventAddInfo);
        }
        // Reached only when all three tables matched their expected structure.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  // Static wrapper that runs the same tracker setup as onOpen for a given instance and connection.
  public static void initTrackerOnOpen(AppDataBase_Impl impl, SQLiteConnection connection) {
    impl.internalInitInvalidationTracker(connection);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps stay empty and the tracker watches only
    // the three entity tables, named by table name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "event_report_info", "verify_order","event_add_info");
  }

  @Override
  public void clearAllTables() {
    // The false flag tells Room that none of these tables has foreign keys while it deletes the
    // rows of all three.
    super.performClear(false, "event_report_info", "verify_order","event_add_info");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports, so Room can
    // check them against the type converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EventReportDao.class, EventReportDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VerifyFailOrderDao.class, VerifyFailOrderDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(EventAddDao.class,EventAddDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because the 2-to-3 automatic migration needs no spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Holds the one automatic migration, matching @AutoMigration(from = 2, to = 3) on AppDataBase;
    // MIGRATION_1_2 is added separately through the builder in AppDataBase.init.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new AutoMigration2To3());
    return _autoMigrations;
  }

  @Override
  public EventReportDao getEventReportDao() {
    // The unlocked read serves every call after the first; the second null check inside
    // synchronized(this) stops two threads that both saw null from each building an instance.
    if (_eventReportDao != null) {
      return _eventReportDao;
    } else {
      synchronized(this) {
        if(_eventReportDao == null) {
          _eventReportDao = new EventReportDaoImpl(this);
        }
        return _eventReportDao;
      }
    }
  }

  @Override
  public VerifyFailOrderDao getEventAddDao() {
    // Same lazy pattern, returning a VerifyFailOrderDao backed by VerifyFailOrderDaoImpl.
    if (_eventAddDao != null) {
      return _eventAddDao;
    } else {
      synchronized(this) {
        if(_eventAddDao == null) {
          _eventAddDao = new VerifyFailOrderDaoImpl(this);
        }
        return _eventAddDao;
      }
    }
  }

  @Override
  public EventAddDao getVerifyOrderDao() {
    // Same lazy pattern, returning an EventAddDao backed by EventAddDaoImpl; all three getters
    // lock on this database object, so first calls to different getters wait for each other.
    if (_verifyOrderDao != null) {
      return _verifyOrderDao;
    } else {
      synchronized(this) {
        if(_verifyOrderDao == null) {
          _verifyOrderDao = new EventAddDaoImpl(this);
        }
        return _verifyOrderDao;
      }
    }
  }
}
