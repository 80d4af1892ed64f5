/*
 * Keeps a list of bonus vouchers in the BonusVoucher table: a list insert that replaces rows on
 * conflict, a one-shot read and a Flow that both return rows ordered by id, and a delete of every
 * row. The constructor compiles the insert adapter and the shared DELETE statement once per
 * instance. The two readers map rows with the same code, so a column change has to reach the
 * adapter and both mappers together. The Flow holds its query for its whole life and re-runs it
 * after each change to the table.
 */
package cz.fensarix.app.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cz.fensarix.app.data.db.entity.VoucherBonus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room implementation of VoucherBonusDao over the BonusVoucher table, in the form of CityStoreDao_Impl: suspend
 * methods return Object and deliver their result through the Continuation; reads run without a
 * transaction, writes inside one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VoucherBonusDao_Impl implements VoucherBonusDao {
  // Database handle passed to the constructor; the adapter, the shared statement, both queries and
  // every transaction go through it.
  private final RoomDatabase __db;

  // Built once in the constructor; binds the seven VoucherBonus columns for each row that
  // insertBonusVouchers writes.
  private final EntityInsertionAdapter<VoucherBonus> __insertionAdapterOfVoucherBonus;

  // Shared DELETE FROM BonusVoucher statement with no arguments, reused unchanged by every
  // deleteAll call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VoucherBonusDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVoucherBonus = new EntityInsertionAdapter<VoucherBonus>(__db) {
      @Override
      protected String createQuery() {
        // Only the value 0 is turned into NULL by nullif; any other id, for example 42, is
        // inserted as given, and OR REPLACE then removes a stored row that conflicts with it
        // before writing the new one.
        return "INSERT OR REPLACE INTO `BonusVoucher` (`title`,`conditions`,`barcode`,`date_from`,`date_to`,`status`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final VoucherBonus value) {
        // Text fields bind SQL NULL when their getter returns null, in column-list order: title is
        // 1 through status at 6.
        if (value.getTitle() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getTitle());
        }
        if (value.getConditions() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getConditions());
        }
        if (value.getBarcode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getBarcode());
        }
        if (value.getDateFrom() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDateFrom());
        }
        if (value.getDateTo() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDateTo());
        }
        if (value.getStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getStatus());
        }
        // id is bound as a long with no null check; it is the seventh placeholder, the one the SQL
        // wraps in nullif.
        statement.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BonusVoucher";
        return _query;
      }
    };
  }

  // An id of 0 binds NULL through nullif, so SQLite assigns a new key.
  @Override
  public Object insertBonusVouchers(final List<VoucherBonus> vouchers, final Continuation<? super Unit> $completion) {
    // The whole list is written in one transaction, so a failing row rolls back every row from
    // this call; nothing is deleted first, so stored vouchers without a conflict stay, and an
    // empty list leaves the table as it was.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfVoucherBonus.insert(vouchers);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Highest id first.
  @Override
  public Object getBonusVouchers(final Continuation<? super List<VoucherBonus>> $completion) {
    final String _sql = "SELECT * FROM BonusVoucher ORDER BY id DESC";
    // Takes no arguments; released back to the pool in call()'s finally block once the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets CoroutinesRoom abort the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<VoucherBonus>>() {
      @Override
      public List<VoucherBonus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name before the loop, and the lookup throws if any of
          // the seven columns is missing.
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "conditions");
          final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
          final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "date_from");
          final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "date_to");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Sized to the row count; an empty table gives an empty list, not null.
          final List<VoucherBonus> _result = new ArrayList<VoucherBonus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpConditions;
            if (_cursor.isNull(_cursorIndexOfConditions)) {
              _tmpConditions = null;
            } else {
              _tmpConditions = _cursor.getString(_cursorIndexOfConditions);
            }
            final String _tmpBarcode;
            if (_cursor.isNull(_cursorIndexOfBarcode)) {
              _tmpBarcode = null;
            } else {
              _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
            }
            final String _tmpDateFrom;
            if (_cursor.isNull(_cursorIndexOfDateFrom)) {
              _tmpDateFrom = null;
            } else {
              _tmpDateFrom = _cursor.getString(_cursorIndexOfDateFrom);
            }
            final String _tmpDateTo;
            if (_cursor.isNull(_cursorIndexOfDateTo)) {
              _tmpDateTo = null;
            } else {
              _tmpDateTo = _cursor.getString(_cursorIndexOfDateTo);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final long _tmpId;
            // Read with getLong and no null check, matching the bindLong on the write side.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // Arguments follow the column-list order, with id last.
            final VoucherBonus _item = new VoucherBonus(_tmpTitle,_tmpConditions,_tmpBarcode,_tmpDateFrom,_tmpDateTo,_tmpStatus,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both run in finally, so a failed mapping still closes the cursor and returns the
          // pooled query.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Emits the list again after each change to the BonusVoucher table.
  @Override
  public Flow<List<VoucherBonus>> getBonusVouchersFlow() {
    final String _sql = "SELECT * FROM BonusVoucher ORDER BY id DESC";
    // Acquired once for the whole Flow; every re-run of call() reuses this query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to BonusVoucher trigger a re-query; each emission is a new list built from a
    // fresh cursor with the same mapping as getBonusVouchers.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"BonusVoucher"}, new Callable<List<VoucherBonus>>() {
      @Override
      public List<VoucherBonus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "conditions");
          final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
          final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "date_from");
          final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "date_to");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<VoucherBonus> _result = new ArrayList<VoucherBonus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpConditions;
            if (_cursor.isNull(_cursorIndexOfConditions)) {
              _tmpConditions = null;
            } else {
              _tmpConditions = _cursor.getString(_cursorIndexOfConditions);
            }
            final String _tmpBarcode;
            if (_cursor.isNull(_cursorIndexOfBarcode)) {
              _tmpBarcode = null;
            } else {
              _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
            }
            final String _tmpDateFrom;
            if (_cursor.isNull(_cursorIndexOfDateFrom)) {
              _tmpDateFrom = null;
            } else {
              _tmpDateFrom = _cursor.getString(_cursorIndexOfDateFrom);
            }
            final String _tmpDateTo;
            if (_cursor.isNull(_cursorIndexOfDateTo)) {
              _tmpDateTo = null;
            } else {
              _tmpDateTo = _cursor.getString(_cursorIndexOfDateTo);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final VoucherBonus _item = new VoucherBonus(_tmpTitle,_tmpConditions,_tmpBarcode,_tmpDateFrom,_tmpDateTo,_tmpStatus,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, since the next emission reuses the statement.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The Flow runs call() again after each change to the table, so the query is released
        // only when the Flow is gone.
        _statement.release();
      }
    });
  }

  // Empties the BonusVoucher table.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // The delete runs in a transaction; once it commits, Room marks BonusVoucher as changed and
    // getBonusVouchersFlow emits an empty list.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before beginTransaction, so the outer finally releases the statement even if
        // opening the transaction or the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The count of removed rows is not used, so emptying an already empty table is not an
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Every column is stored as a string or a long, so no type converters are listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
