/*
 * Declares the operations on the event_add_info table: an insert that aborts on conflict, a row
 * count, the oldest rows by timestamp up to a limit, and deletion of given rows.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garvebex.drama.database.dto.EventAddDto;

import java.util.List;

@Dao
public interface EventAddDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(EventAddDto dto);

    @Query("SELECT COUNT(*) FROM event_add_info")
    int count();

    @Query("SELECT * FROM event_add_info ORDER BY timestamp ASC LIMIT :limit")
    List<EventAddDto> getEarliest(int limit);

    @Delete
    void deleteEvents(List<EventAddDto> earliestEvents);
}
