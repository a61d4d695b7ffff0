package app.database.dao;

import androidx.room.Dao;

/**
 * The event_report_info table (EventDto). Its generated EventReportDaoImpl declares no queries, so
 * neither does this.
 */
@Dao
public interface EventReportDao {
}
