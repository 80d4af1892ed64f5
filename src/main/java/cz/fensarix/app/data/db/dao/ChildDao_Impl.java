/*
 * Stores and reads Child rows for a user through Room. The constructor builds an insert adapter
 * and a shared delete statement from the database handle. Each suspend method wraps its SQL in a
 * Callable that CoroutinesRoom.execute runs away from the caller, then resumes the caller with the
 * result. Both insert methods share the same INSERT OR IGNORE adapter, getChildren maps each
 * matching cursor row to a new Child, and deleteChildrenForUser binds the user id into the shared
 * statement on each call. Every write begins, marks and ends a transaction in try/finally, so a
 * thrown exception rolls it back.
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

import cz.fensarix.app.data.db.entity.Child;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of ChildDao over the Child table, in the form of CityStoreDao_Impl: suspend
 * methods return Object and deliver their result through the Continuation; reads run without a
 * transaction, writes inside one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChildDao_Impl implements ChildDao {
  // Database handle passed to the constructor; every adapter, statement, query and transaction in
  // the class goes through it.
  private final RoomDatabase __db;

  // Built once in the constructor and used by both insert methods; it compiles the INSERT OR
  // IGNORE SQL and binds one Child per executed row.
  private final EntityInsertionAdapter<Child> __insertionAdapterOfChild;

  // Compiled once and shared across calls: acquire hands out the statement and release must
  // follow, or the next caller cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChildrenForUser;

  public ChildDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChild = new EntityInsertionAdapter<Child>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes the bind indexes below: userId is 1, name 2 and birthDate 3.
        return "INSERT OR IGNORE INTO `Child` (`userId`,`name`,`birthDate`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Child value) {
        // A null field binds SQL NULL because bindString is not given a null value; the same check
        // repeats for each of the three columns.
        if (value.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUserId());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getBirthDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getBirthDate());
        }
      }
    };
    this.__preparedStmtOfDeleteChildrenForUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Child WHERE userId = ?";
        return _query;
      }
    };
  }

  // OR IGNORE keeps a stored child with the same name and birthDate.
  @Override
  public Object insertChild(final Child child, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The order begin, mark successful, end matters: if insert throws, the finally block ends
        // the transaction without the success mark and SQLite rolls the row back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfChild.insert(child);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The whole list is written in one transaction; existing children are kept.
  @Override
  public Object insertChildren(final List<Child> children, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The list form runs the same compiled statement once per element inside the single
          // transaction, so a failure partway rolls back the earlier rows too; an empty list
          // writes nothing.
          __insertionAdapterOfChild.insert(children);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // A null userId binds NULL, which matches no row.
  @Override
  public Object getChildren(final String userId, final Continuation<? super List<Child>> $completion) {
    final String _sql = "SELECT * FROM Child WHERE userId = ?";
    // A pooled query object sized for one argument; call() releases it back to the pool after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Lets CoroutinesRoom abort the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Child>>() {
      @Override
      public List<Child> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once before the loop, and the lookup throws if the
          // result set lacks a column, so a schema without userId, name or birthDate fails here
          // instead of returning partial rows.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          // Sized to the row count; when no row matches, the loop never runs and an empty list,
          // not null, is returned.
          final List<Child> _result = new ArrayList<Child>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            // A NULL column becomes a null field on the Child, not an empty string.
            final Child _item = new Child(_tmpUserId,_tmpName,_tmpBirthDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both run in finally, so the cursor is closed and the pooled query returned even when
          // mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Deletes the children of one user.
  @Override
  public Object deleteChildrenForUser(final String userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens, and the outer finally
        // releases it even if beginTransaction or the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChildrenForUser.acquire();
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
        }
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows is not used, so a user with no children is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteChildrenForUser.release(_stmt);
        }
      }
    }, $completion);
  }

  // Every Child column is stored as a plain string, so no type converters are listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
