/*
 * Implements EventAddDao for the event_add_info table by running each operation as a blocking call
 * on the RoomDatabase held in __db. The constructor builds two statement adapters once. The insert
 * adapter binds all sixteen EventAddDto fields, and the delete adapter binds only the id. Writes
 * run through DBUtil.performBlocking in a read-write transaction, while count and getEarliest run
 * read-only without one. Rows from getEarliest carry their stored ids, and the delete adapter
 * matches on id, so that list can be handed back to deleteEvents to remove exactly those rows.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.garvebex.drama.database.dto.EventAddDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventAddDaoImpl implements EventAddDao {
  /**
   * Every method hands this database to DBUtil.performBlocking; the two adapters below are built
   * once per instance and reused on each call.
   */
  public final RoomDatabase __db;

  public final EntityInsertAdapter<EventAddDto> __insertAdapterOfEventAddDto;

  public final EntityDeleteOrUpdateAdapter<EventAddDto> __deleteAdapterOfEventAddDto;

  public EventAddDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Parameter positions 1 to 16 follow the column order in createQuery below, so adding or
    // reordering a column means changing both together.
    this.__insertAdapterOfEventAddDto = new EntityInsertAdapter<EventAddDto>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement, final EventAddDto entity) {
        // id is bound even when it is 0, because the query's nullif turns 0 into NULL so SQLite
        // assigns a fresh row id instead of storing 0.
        statement.bindLong(1, entity.id);
        // A null reference field is bound as SQL NULL rather than passed on; for the Integer
        // fields further down, this check also keeps a null from being unboxed into bindLong,
        // which would throw NullPointerException.
        if (entity.eventId == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.eventId);
        }
        if (entity.userId == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.userId);
        }
        if (entity.appVersion == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.appVersion);
        }
        if (entity.bookId == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.bookId);
        }
        if (entity.contentId == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.contentId);
        }
        if (entity.deviceBrand == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.deviceBrand);
        }
        if (entity.deviceModel == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.deviceModel);
        }
        if (entity.duration == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.duration);
        }
        if (entity.episode == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.episode);
        }
        if (entity.isFree == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.isFree);
        }
        if (entity.networkType == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.networkType);
        }
        if (entity.params == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.params);
        }
        if (entity.systemVersion == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.systemVersion);
        }
        if (entity.type == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.type);
        }
        // timestamp is bound without a null check, so every row gets the entity's value;
        // getEarliest orders by this column.
        statement.bindLong(16, entity.timestamp);
      }

      @Override
      @NonNull
      public String createQuery() {
        // Example: an entity with id 0 is bound as 0, nullif makes it NULL, and the row gets a new
        // id; with id 7 the row is stored as 7, and if row 7 already exists, OR ABORT makes insert
        // throw a constraint error and nothing is written.
        return "INSERT OR ABORT INTO `event_add_info` (`id`,`eventId`,`userId`,`appVersion`,`bookId`,`contentId`,`deviceBrand`,`deviceModel`,`duration`,`episode`,`isFree`,`networkType`,`params`,`systemVersion`,`type`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Deletion matches on id alone, so only each passed entity's id matters and its other fields
    // are ignored.
    this.__deleteAdapterOfEventAddDto = new EntityDeleteOrUpdateAdapter<EventAddDto>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement, final EventAddDto entity) {
        statement.bindLong(1, entity.id);
      }

      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `event_add_info` WHERE `id` = ?";
      }
    };
  }

  /**
   * Runs the insert in a read-write transaction and blocks until it finishes; a conflict surfaces
   * as an exception from this call and the transaction is not committed.
   */
  @Override
  public void insert(final EventAddDto dto) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfEventAddDto.insert(_connection, dto);
      return null;
    });
  }

  /**
   * Read-only query without a transaction that returns the number of stored events.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM event_add_info";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // COUNT(*) yields one row even on an empty table, so an empty table returns 0 through the
        // first branch; the else only covers a statement that produces no row at all. The long
        // count is narrowed to int.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when stepping or reading throws.
        _stmt.close();
      }
    });
  }

  /**
   * Deletes each listed row by id inside one write transaction, so an exception part way through
   * leaves none of the deletions committed. An empty list deletes nothing, and an id no longer
   * present matches no row.
   */
  @Override
  public void deleteEvents(final List<EventAddDto> dtos) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfEventAddDto.handleMultiple(_connection, dtos);
      return null;
    });
  }

  /**
   * Returns up to limit rows, oldest timestamp first; rows that share a timestamp come back in no
   * fixed order. Example: with limit 3 and stored timestamps 50, 10, 30, 20, 40, the rows with 10,
   * 20 and 30 are returned in that order. In SQLite a limit of 0 gives an empty list and a
   * negative limit removes the cap.
   */
  @Override
  public List<EventAddDto> getEarliest(final int limit) {
    final String _sql = "SELECT * FROM event_add_info ORDER BY timestamp ASC LIMIT ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limit);
        // Columns are found by name rather than by assumed position, and a missing column throws
        // instead of reading the wrong one.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "eventId");
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
        final int _columnIndexOfAppVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appVersion");
        final int _columnIndexOfBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookId");
        final int _columnIndexOfContentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentId");
        final int _columnIndexOfDeviceBrand = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceBrand");
        final int _columnIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfEpisode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "episode");
        final int _columnIndexOfIsFree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFree");
        final int _columnIndexOfNetworkType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "networkType");
        final int _columnIndexOfParams = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "params");
        final int _columnIndexOfSystemVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "systemVersion");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final List<EventAddDto> _result = new ArrayList<EventAddDto>();
        while (_stmt.step()) {
          final EventAddDto _item;
          _item = new EventAddDto();
          // id and timestamp are read without isNull checks; id is narrowed from long to int, and
          // timestamp stays long.
          _item.id = (int) (_stmt.getLong(_columnIndexOfId));
          // Each nullable column is tested with isNull first, so a stored NULL comes back as null
          // in the field.
          if (_stmt.isNull(_columnIndexOfEventId)) {
            _item.eventId = null;
          } else {
            _item.eventId = _stmt.getText(_columnIndexOfEventId);
          }
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _item.userId = null;
          } else {
            _item.userId = _stmt.getText(_columnIndexOfUserId);
          }
          if (_stmt.isNull(_columnIndexOfAppVersion)) {
            _item.appVersion = null;
          } else {
            _item.appVersion = _stmt.getText(_columnIndexOfAppVersion);
          }
          if (_stmt.isNull(_columnIndexOfBookId)) {
            _item.bookId = null;
          } else {
            _item.bookId = _stmt.getText(_columnIndexOfBookId);
          }
          if (_stmt.isNull(_columnIndexOfContentId)) {
            _item.contentId = null;
          } else {
            _item.contentId = _stmt.getText(_columnIndexOfContentId);
          }
          if (_stmt.isNull(_columnIndexOfDeviceBrand)) {
            _item.deviceBrand = null;
          } else {
            _item.deviceBrand = _stmt.getText(_columnIndexOfDeviceBrand);
          }
          if (_stmt.isNull(_columnIndexOfDeviceModel)) {
            _item.deviceModel = null;
          } else {
            _item.deviceModel = _stmt.getText(_columnIndexOfDeviceModel);
          }
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _item.duration = null;
          } else {
            // Nullable integer columns are read as long and narrowed to int before being boxed
            // into the Integer field.
            _item.duration = (int) (_stmt.getLong(_columnIndexOfDuration));
          }
          if (_stmt.isNull(_columnIndexOfEpisode)) {
            _item.episode = null;
          } else {
            _item.episode = (int) (_stmt.getLong(_columnIndexOfEpisode));
          }
          if (_stmt.isNull(_columnIndexOfIsFree)) {
            _item.isFree = null;
          } else {
            _item.isFree = (int) (_stmt.getLong(_columnIndexOfIsFree));
          }
          if (_stmt.isNull(_columnIndexOfNetworkType)) {
            _item.networkType = null;
          } else {
            _item.networkType = _stmt.getText(_columnIndexOfNetworkType);
          }
          if (_stmt.isNull(_columnIndexOfParams)) {
            _item.params = null;
          } else {
            _item.params = _stmt.getText(_columnIndexOfParams);
          }
          if (_stmt.isNull(_columnIndexOfSystemVersion)) {
            _item.systemVersion = null;
          } else {
            _item.systemVersion = _stmt.getText(_columnIndexOfSystemVersion);
          }
          if (_stmt.isNull(_columnIndexOfType)) {
            _item.type = null;
          } else {
            _item.type = (int) (_stmt.getLong(_columnIndexOfType));
          }
          _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Empty because every field maps directly to a text or integer column, so no type converters are
   * needed.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
