/*
 * Implements EventReportDao for the event_report_info table. The constructor stores the database
 * in __db and builds one insert adapter, kept in __insertAdapterOfEventDto, that binds an
 * EventDto's id, time, event_name and param into a single prepared INSERT.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;

import com.garvebex.drama.database.dto.EventDto;

import java.util.Collections;
import java.util.List;

public final class EventReportDaoImpl implements EventReportDao {
  public final RoomDatabase __db;

  public final EntityInsertAdapter<EventDto> __insertAdapterOfEventDto;

  public EventReportDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfEventDto = new EntityInsertAdapter<EventDto>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement, final EventDto entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.time);
        // event_name and param may be null and are then bound as SQL NULL; id and time are
        // primitives and are bound directly.
        if (entity.event_name == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.event_name);
        }
        if (entity.param == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.param);
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a new id. Any other id is stored as
        // given, and OR ABORT makes the insert fail if that id already exists.
        return "INSERT OR ABORT INTO `event_report_info` (`id`,`time`,`event_name`,`param`) VALUES (nullif(?, 0),?,?,?)";
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
