/*
 * Stores and reads voucher rows in the MoneyVoucher table for coroutine callers through Room. The
 * constructor prepares two reusable statements on the shared database: an insert-or-replace
 * adapter and a delete-all statement. The write methods run these inside a transaction on Room's
 * coroutine executor. The one-shot read and the Flow read both run the same ordered query and map
 * each cursor row to a VoucherMoney in the same way. The Flow reruns that query whenever the table
 * is invalidated.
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

import cz.fensarix.app.data.db.entity.VoucherMoney;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room implementation of VoucherMoneyDao over the MoneyVoucher table, in the form of CityStoreDao_Impl: suspend
 * methods return Object and deliver their result through the Continuation; reads run without a
 * transaction, writes inside one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VoucherMoneyDao_Impl implements VoucherMoneyDao {
  // The single database that every statement, transaction and query here goes through; the two
  // prepared statements below are tied to it.
  private final RoomDatabase __db;

  // Built once and reused for every insert call, so the SQL is not rebuilt for each voucher.
  private final EntityInsertionAdapter<VoucherMoney> __insertionAdapterOfVoucherMoney;

  // Takes no parameters, so one prepared statement serves every deleteAll call; it must be
  // acquired and released in pairs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only defines the statements; nothing touches the database until one of the DAO methods runs.
  public VoucherMoneyDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVoucherMoney = new EntityInsertionAdapter<VoucherMoney>(__db) {
      @Override
      protected String createQuery() {
        // Column order here fixes the bind indices 1 to 10 used below, with id last. A non-zero id
        // such as 42 is kept, so an existing row 42 is replaced whole rather than merged.
        return "INSERT OR REPLACE INTO `MoneyVoucher` (`barcode`,`credit`,`value`,`currency`,`valid_from`,`valid_to`,`status`,`voucher_type`,`brochure_url`,`id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final VoucherMoney value) {
        if (value.getBarcode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getBarcode());
        }
        if (value.getCredit() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCredit());
        }
        if (value.getValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getValue());
        }
        if (value.getCurrency() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCurrency());
        }
        if (value.getValidFrom() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getValidFrom());
        }
        if (value.getValidTo() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getValidTo());
        }
        if (value.getStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getStatus());
        }
        if (value.getVoucherType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getVoucherType());
        }
        if (value.getBrochureUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getBrochureUrl());
        }
        // The id is a primitive long, so it is always bound and never NULL here; the nullif in the
        // SQL handles 0.
        statement.bindLong(10, value.getId());
      }
    };
    // Removes every row with no WHERE clause, so there is nothing to bind.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MoneyVoucher";
        return _query;
      }
    };
  }

  // An id of 0 binds NULL through nullif, so SQLite assigns a new key.
  @Override
  public Object insertMoneyVouchers(final List<VoucherMoney> vouchers, final Continuation<? super Unit> $completion) {
    // True runs the Callable on Room's transaction executor, away from the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction covers the whole list. If any row fails, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back. An empty list commits with no change.
        __db.beginTransaction();
        try {
          __insertionAdapterOfVoucherMoney.insert(vouchers);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // In finally, so the transaction is closed even when the insert throws.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Highest id first.
  @Override
  public Object getMoneyVouchers(final Continuation<? super List<VoucherMoney>> $completion) {
    final String _sql = "SELECT * FROM MoneyVoucher ORDER BY id DESC";
    // Pooled query object with zero arguments; it must be released after use, which happens in the
    // finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancellation of the calling coroutine be tied to the query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False because a single SELECT needs no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<VoucherMoney>>() {
      @Override
      public List<VoucherMoney> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up once by name before the loop. A missing column throws here
          // rather than letting the loop read the wrong column.
          final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
          final int _cursorIndexOfCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "credit");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_from");
          final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_to");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfVoucherType = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_type");
          final int _cursorIndexOfBrochureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "brochure_url");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Presized to the row count; an empty table gives an empty list, never null.
          final List<VoucherMoney> _result = new ArrayList<VoucherMoney>(_cursor.getCount());
          // Each row becomes one VoucherMoney, in query order: stored ids 3, 7 and 5 come out as
          // 7, 5 and 3.
          while (_cursor.moveToNext()) {
            final String _tmpBarcode;
            // SQL NULL columns stay null in the entity instead of being turned into a default
            // string.
            if (_cursor.isNull(_cursorIndexOfBarcode)) {
              _tmpBarcode = null;
            } else {
              _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
            }
            final String _tmpCredit;
            if (_cursor.isNull(_cursorIndexOfCredit)) {
              _tmpCredit = null;
            } else {
              _tmpCredit = _cursor.getString(_cursorIndexOfCredit);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpValidFrom;
            if (_cursor.isNull(_cursorIndexOfValidFrom)) {
              _tmpValidFrom = null;
            } else {
              _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
            }
            final String _tmpValidTo;
            if (_cursor.isNull(_cursorIndexOfValidTo)) {
              _tmpValidTo = null;
            } else {
              _tmpValidTo = _cursor.getString(_cursorIndexOfValidTo);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpVoucherType;
            if (_cursor.isNull(_cursorIndexOfVoucherType)) {
              _tmpVoucherType = null;
            } else {
              _tmpVoucherType = _cursor.getString(_cursorIndexOfVoucherType);
            }
            final String _tmpBrochureUrl;
            if (_cursor.isNull(_cursorIndexOfBrochureUrl)) {
              _tmpBrochureUrl = null;
            } else {
              _tmpBrochureUrl = _cursor.getString(_cursorIndexOfBrochureUrl);
            }
            final long _tmpId;
            // Read directly with no null check because the entity holds the id as a primitive
            // long.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // Arguments are positional, so their order must follow the VoucherMoney constructor's
            // parameter order.
            final VoucherMoney _item = new VoucherMoney(_tmpBarcode,_tmpCredit,_tmpValue,_tmpCurrency,_tmpValidFrom,_tmpValidTo,_tmpStatus,_tmpVoucherType,_tmpBrochureUrl,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and returns the query object to the pool; this one-shot read never
          // uses the statement again.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Emits the list again after each change to the MoneyVoucher table.
  @Override
  public Flow<List<VoucherMoney>> getMoneyVouchersFlow() {
    final String _sql = "SELECT * FROM MoneyVoucher ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells Room which table's invalidations trigger a rerun. It must list every
    // table the SQL reads, or changes elsewhere would go unnoticed.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MoneyVoucher"}, new Callable<List<VoucherMoney>>() {
      @Override
      public List<VoucherMoney> call() throws Exception {
        // Same column mapping as getMoneyVouchers, so a schema change has to be made in both
        // places.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
          final int _cursorIndexOfCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "credit");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_from");
          final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_to");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfVoucherType = CursorUtil.getColumnIndexOrThrow(_cursor, "voucher_type");
          final int _cursorIndexOfBrochureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "brochure_url");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<VoucherMoney> _result = new ArrayList<VoucherMoney>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpBarcode;
            if (_cursor.isNull(_cursorIndexOfBarcode)) {
              _tmpBarcode = null;
            } else {
              _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
            }
            final String _tmpCredit;
            if (_cursor.isNull(_cursorIndexOfCredit)) {
              _tmpCredit = null;
            } else {
              _tmpCredit = _cursor.getString(_cursorIndexOfCredit);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpValidFrom;
            if (_cursor.isNull(_cursorIndexOfValidFrom)) {
              _tmpValidFrom = null;
            } else {
              _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
            }
            final String _tmpValidTo;
            if (_cursor.isNull(_cursorIndexOfValidTo)) {
              _tmpValidTo = null;
            } else {
              _tmpValidTo = _cursor.getString(_cursorIndexOfValidTo);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpVoucherType;
            if (_cursor.isNull(_cursorIndexOfVoucherType)) {
              _tmpVoucherType = null;
            } else {
              _tmpVoucherType = _cursor.getString(_cursorIndexOfVoucherType);
            }
            final String _tmpBrochureUrl;
            if (_cursor.isNull(_cursorIndexOfBrochureUrl)) {
              _tmpBrochureUrl = null;
            } else {
              _tmpBrochureUrl = _cursor.getString(_cursorIndexOfBrochureUrl);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final VoucherMoney _item = new VoucherMoney(_tmpBarcode,_tmpCredit,_tmpValue,_tmpCurrency,_tmpValidFrom,_tmpValidTo,_tmpStatus,_tmpVoucherType,_tmpBrochureUrl,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed, because the statement is reused on the next rerun.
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

  // Empties the MoneyVoucher table.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // True again: the delete runs on the transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired outside the transaction so that the outer finally always returns it, even if
        // beginning or ending the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The number of deleted rows is returned but not used; an already empty table simply
            // deletes nothing.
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

  // Empty because every column maps directly to a String or long, so no type converters are
  // required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
