/*
 * Declares operations on the verify_order table: an insert that aborts on conflict, deletion of
 * the rows that match an order number, and a read of at most 100 stored rows.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garvebex.drama.database.dto.VerifyFailOrderDto;

import java.util.List;

@Dao
public interface VerifyFailOrderDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(VerifyFailOrderDto dto);

    @Query("DELETE FROM verify_order WHERE orderNo = :orderNo")
    void deleteByOrderNo(@NonNull String orderNo);

    @Query("SELECT * FROM verify_order limit 100")
    List<VerifyFailOrderDto> getAll();

}
