/*
 * Implements VerifyFailOrderDao for the verify_order table through blocking calls on the
 * RoomDatabase in __db. insert and deleteByOrderNo run through DBUtil.performBlocking in a
 * read-write transaction, and getAll runs read-only without one. No column passes through nullif,
 * so every value, orderNo included, is stored exactly as bound.
 */
package app.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.garvebex.drama.database.dto.VerifyFailOrderDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VerifyFailOrderDaoImpl implements VerifyFailOrderDao {
  public final RoomDatabase __db;

  public final EntityInsertAdapter<VerifyFailOrderDto> __insertAdapterOfVerifyFailOrderDto;

  public VerifyFailOrderDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfVerifyFailOrderDto = new EntityInsertAdapter<VerifyFailOrderDto>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement, final VerifyFailOrderDto entity) {
        // All five fields are references and each may be null, in which case SQL NULL is bound;
        // positions 1 to 5 must match the column order in createQuery.
        if (entity.orderNo == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.orderNo);
        }
        if (entity.orderType == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.orderType);
        }
        if (entity.outOrderNo == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.outOrderNo);
        }
        if (entity.googleProduct == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.googleProduct);
        }
        if (entity.receipt == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.receipt);
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint makes insert throw and leaves the
        // table unchanged.
        return "INSERT OR ABORT INTO `verify_order` (`orderNo`,`orderType`,`outOrderNo`,`googleProduct`,`receipt`) VALUES (?,?,?,?,?)";
      }
    };
  }

  @Override
  public void insert(final VerifyFailOrderDto dto) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfVerifyFailOrderDto.insert(_connection, dto);
      return null;
    });
  }

  @Override
  public void deleteByOrderNo(@NonNull final String orderNo) {
    final String _sql = "DELETE FROM verify_order WHERE orderNo = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The null branch binds NULL, and because orderNo = NULL is never true in SQL, such a call
        // deletes no rows.
        if (orderNo == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, orderNo);
        }
        // A single step runs the DELETE, which removes every row whose orderNo matches; when no
        // row matches, nothing is deleted and no error is raised.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<VerifyFailOrderDto> getAll() {
    // The aliases fix the result column order, which is why the loop reads columns by positions 0
    // to 4. There is no ORDER BY, so when more than 100 rows are stored, which 100 are returned is
    // not defined.
    final String _sql = "SELECT `verify_order`.`orderNo` AS `orderNo`, `verify_order`.`orderType` AS `orderType`, `verify_order`.`outOrderNo` AS `outOrderNo`, `verify_order`.`googleProduct` AS `googleProduct`, `verify_order`.`receipt` AS `receipt` FROM verify_order limit 100";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<VerifyFailOrderDto> _result = new ArrayList<VerifyFailOrderDto>();
        // Each step fills one new VerifyFailOrderDto; an empty table yields an empty list rather
        // than null.
        while (_stmt.step()) {
          final VerifyFailOrderDto _item;
          _item = new VerifyFailOrderDto();
          if (_stmt.isNull(0)) {
            _item.orderNo = null;
          } else {
            _item.orderNo = _stmt.getText(0);
          }
          if (_stmt.isNull(1)) {
            _item.orderType = null;
          } else {
            // orderType is read as long and narrowed to int before being boxed.
            _item.orderType = (int) (_stmt.getLong(1));
          }
          if (_stmt.isNull(2)) {
            _item.outOrderNo = null;
          } else {
            _item.outOrderNo = _stmt.getText(2);
          }
          if (_stmt.isNull(3)) {
            _item.googleProduct = null;
          } else {
            _item.googleProduct = _stmt.getText(3);
          }
          if (_stmt.isNull(4)) {
            _item.receipt = null;
          } else {
            _item.receipt = _stmt.getText(4);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Empty because every field maps to a text or integer column, so no type converters are needed.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
