/*
 * Keeps the User record in Room: a one-shot read, a Flow that re-queries whenever the User table
 * changes, an insert that replaces on key conflict, and a delete of every row. The constructor
 * builds the insert adapter, which binds twenty-five columns in a fixed order, and the shared
 * DELETE statement; both live as long as the instance. The two readers run the same LIMIT 1 query
 * and map the row with identical code that turns integer columns back into booleans. A column
 * change therefore has to be made in the adapter and in both mappers together, or reads and writes
 * fall out of step.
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

import cz.fensarix.app.data.db.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room implementation of UserDao over the User table, in the form of CityStoreDao_Impl: suspend
 * methods return Object and deliver their result through the Continuation; reads run without a
 * transaction, writes inside one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Database handle passed to the constructor; the adapter, the shared statement, both queries and
  // every transaction go through it.
  private final RoomDatabase __db;

  // Built once in the constructor and used by insertUser; it compiles the INSERT OR REPLACE SQL
  // and binds all twenty-five User columns for each executed row.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Shared DELETE FROM User statement; it has no arguments, so the same compiled statement is
  // reused unchanged on every clear.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public UserDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      protected String createQuery() {
        // The column order here is the bind order below: cardNum is 1, pointsActual 14,
        // periodStart 15, has_children 23, consent 24 and sex 25. Adding or removing a column
        // shifts every later index, and bind must change in step or values land in the wrong
        // columns.
        return "INSERT OR REPLACE INTO `User` (`cardNum`,`name`,`lastname`,`degree`,`birthday`,`email`,`phone`,`street`,`cityNo`,`streetNo`,`city`,`zip`,`country`,`pointsActual`,`periodStart`,`pointsStandart`,`pointsTransfer`,`pointsReturned`,`pointsPrevious`,`pointsExtra`,`smsNl`,`emailNl`,`has_children`,`consent`,`sex`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final User value) {
        // Each text field binds SQL NULL when its getter returns null, since bindString is not
        // given a null value; the same check repeats for every text column down to sex at 25.
        if (value.getCardNum() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getCardNum());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getLastname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getLastname());
        }
        if (value.getDegree() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDegree());
        }
        if (value.getBirthday() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getBirthday());
        }
        if (value.getEmail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEmail());
        }
        if (value.getPhone() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getPhone());
        }
        if (value.getStreet() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getStreet());
        }
        if (value.getCityNo() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getCityNo());
        }
        if (value.getStreetNo() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getStreetNo());
        }
        if (value.getCity() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getCity());
        }
        if (value.getZip() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getZip());
        }
        if (value.getCountry() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getCountry());
        }
        // Point counts are bound with bindLong and no null check, so these getters must always
        // yield a number; both readers restore them with getInt, also without an isNull check.
        statement.bindLong(14, value.getPointsActual());
        if (value.getPeriodStart() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getPeriodStart());
        }
        // Indexes 16 to 20 hold the remaining point counts and are bound the same way as
        // pointsActual.
        statement.bindLong(16, value.getPointsStandart());
        statement.bindLong(17, value.getPointsTransfer());
        statement.bindLong(18, value.getPointsReturned());
        statement.bindLong(19, value.getPointsPrevious());
        statement.bindLong(20, value.getPointsExtra());
        if (value.getSmsNl() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getSmsNl());
        }
        if (value.getEmailNl() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getEmailNl());
        }
        // hasChildren is a nullable Boolean kept in an integer column with three states: true is
        // stored as 1, false as 0, and null stays NULL.
        final Integer _tmp;
        if (value.getHasChildren() == null) {
          _tmp = null;
        } else {
          _tmp = value.getHasChildren() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp);
        }
        // consent has no null branch: it is stored as 1 for true and 0 for false, and the readers
        // map it back without a null state.
        final int _tmp_1 = value.getConsent() ? 1 : 0;
        statement.bindLong(24, _tmp_1);
        // sex is bound last, at 25, even though the readers set it through setSex instead of the
        // constructor.
        if (value.getSex() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getSex());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM User";
        return _query;
      }
    };
  }

  // OR REPLACE overwrites the stored user with the same cardNum.
  @Override
  public Object insertUser(final User user, final Continuation<? super Unit> $completion) {
    // Even a single-row write runs inside a transaction; if the adapter throws, endTransaction in
    // the finally block ends it without the success mark and the row is rolled back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Executes the adapter's compiled statement once with this user's twenty-five bound
          // values.
          __insertionAdapterOfUser.insert(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The first stored user, or null when there is none.
  @Override
  public Object getUser(final Continuation<? super User> $completion) {
    // With no ORDER BY, which row LIMIT 1 returns when several are stored is left to SQLite; at
    // most one row reaches the mapper below.
    final String _sql = "SELECT * FROM User  LIMIT 1";
    // Takes no arguments; the pooled query goes back to the pool in call()'s finally block once
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets CoroutinesRoom abort the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<User>() {
      @Override
      public User call() throws Exception {
        // maybeCopy is false, so rows are mapped straight from the live cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All twenty-five column indexes are resolved by name before any row is read, and any
          // missing column throws here rather than yielding a half-filled User.
          final int _cursorIndexOfCardNum = CursorUtil.getColumnIndexOrThrow(_cursor, "cardNum");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfDegree = CursorUtil.getColumnIndexOrThrow(_cursor, "degree");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfCityNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cityNo");
          final int _cursorIndexOfStreetNo = CursorUtil.getColumnIndexOrThrow(_cursor, "streetNo");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfPointsActual = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsActual");
          final int _cursorIndexOfPeriodStart = CursorUtil.getColumnIndexOrThrow(_cursor, "periodStart");
          final int _cursorIndexOfPointsStandart = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsStandart");
          final int _cursorIndexOfPointsTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsTransfer");
          final int _cursorIndexOfPointsReturned = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsReturned");
          final int _cursorIndexOfPointsPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPrevious");
          final int _cursorIndexOfPointsExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsExtra");
          final int _cursorIndexOfSmsNl = CursorUtil.getColumnIndexOrThrow(_cursor, "smsNl");
          final int _cursorIndexOfEmailNl = CursorUtil.getColumnIndexOrThrow(_cursor, "emailNl");
          final int _cursorIndexOfHasChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "has_children");
          final int _cursorIndexOfConsent = CursorUtil.getColumnIndexOrThrow(_cursor, "consent");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          // Assigned on both branches of moveToFirst: a mapped User when a row exists, null when
          // the table is empty.
          final User _result;
          if (_cursor.moveToFirst()) {
            final String _tmpCardNum;
            if (_cursor.isNull(_cursorIndexOfCardNum)) {
              _tmpCardNum = null;
            } else {
              _tmpCardNum = _cursor.getString(_cursorIndexOfCardNum);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpLastname;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastname = null;
            } else {
              _tmpLastname = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpDegree;
            if (_cursor.isNull(_cursorIndexOfDegree)) {
              _tmpDegree = null;
            } else {
              _tmpDegree = _cursor.getString(_cursorIndexOfDegree);
            }
            final String _tmpBirthday;
            if (_cursor.isNull(_cursorIndexOfBirthday)) {
              _tmpBirthday = null;
            } else {
              _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpStreet;
            if (_cursor.isNull(_cursorIndexOfStreet)) {
              _tmpStreet = null;
            } else {
              _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
            }
            final String _tmpCityNo;
            if (_cursor.isNull(_cursorIndexOfCityNo)) {
              _tmpCityNo = null;
            } else {
              _tmpCityNo = _cursor.getString(_cursorIndexOfCityNo);
            }
            final String _tmpStreetNo;
            if (_cursor.isNull(_cursorIndexOfStreetNo)) {
              _tmpStreetNo = null;
            } else {
              _tmpStreetNo = _cursor.getString(_cursorIndexOfStreetNo);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpZip;
            if (_cursor.isNull(_cursorIndexOfZip)) {
              _tmpZip = null;
            } else {
              _tmpZip = _cursor.getString(_cursorIndexOfZip);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            // No isNull check for the point counts, so these columns are expected to hold numbers,
            // matching the bindLong writes.
            final int _tmpPointsActual;
            _tmpPointsActual = _cursor.getInt(_cursorIndexOfPointsActual);
            final String _tmpPeriodStart;
            if (_cursor.isNull(_cursorIndexOfPeriodStart)) {
              _tmpPeriodStart = null;
            } else {
              _tmpPeriodStart = _cursor.getString(_cursorIndexOfPeriodStart);
            }
            final int _tmpPointsStandart;
            _tmpPointsStandart = _cursor.getInt(_cursorIndexOfPointsStandart);
            final int _tmpPointsTransfer;
            _tmpPointsTransfer = _cursor.getInt(_cursorIndexOfPointsTransfer);
            final int _tmpPointsReturned;
            _tmpPointsReturned = _cursor.getInt(_cursorIndexOfPointsReturned);
            final int _tmpPointsPrevious;
            _tmpPointsPrevious = _cursor.getInt(_cursorIndexOfPointsPrevious);
            final int _tmpPointsExtra;
            _tmpPointsExtra = _cursor.getInt(_cursorIndexOfPointsExtra);
            final String _tmpSmsNl;
            if (_cursor.isNull(_cursorIndexOfSmsNl)) {
              _tmpSmsNl = null;
            } else {
              _tmpSmsNl = _cursor.getString(_cursorIndexOfSmsNl);
            }
            final String _tmpEmailNl;
            if (_cursor.isNull(_cursorIndexOfEmailNl)) {
              _tmpEmailNl = null;
            } else {
              _tmpEmailNl = _cursor.getString(_cursorIndexOfEmailNl);
            }
            // has_children comes back in three states: NULL gives null, 0 gives false, and any
            // other integer, for example 2, gives true.
            final Boolean _tmpHasChildren;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfHasChildren)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHasChildren);
            }
            if (_tmp == null) {
              _tmpHasChildren = null;
            } else {
              _tmpHasChildren = _tmp != 0;
            }
            // consent maps any nonzero value to true and 0 to false; unlike has_children there is
            // no null case.
            final boolean _tmpConsent;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfConsent);
            _tmpConsent = _tmp_1 != 0;
            // The constructor takes twenty-four values in column order from cardNum to consent;
            // sex is not among them and is filled in afterwards.
            _result = new User(_tmpCardNum,_tmpName,_tmpLastname,_tmpDegree,_tmpBirthday,_tmpEmail,_tmpPhone,_tmpStreet,_tmpCityNo,_tmpStreetNo,_tmpCity,_tmpZip,_tmpCountry,_tmpPointsActual,_tmpPeriodStart,_tmpPointsStandart,_tmpPointsTransfer,_tmpPointsReturned,_tmpPointsPrevious,_tmpPointsExtra,_tmpSmsNl,_tmpEmailNl,_tmpHasChildren,_tmpConsent);
            final String _tmpSex;
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _tmpSex = null;
            } else {
              _tmpSex = _cursor.getString(_cursorIndexOfSex);
            }
            // Must run before the return, or the returned User would not carry the stored sex
            // value.
            _result.setSex(_tmpSex);
          } else {
            _result = null;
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

  // Emits the first stored user (or null) again after each change to the User table.
  @Override
  public Flow<User> getUserFlow() {
    // Same query and mapping as getUser; a change to one mapper has to be copied to the other.
    final String _sql = "SELECT * FROM User  LIMIT 1";
    // Acquired once for the whole Flow, not per emission: every re-run of call() reuses this one
    // bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only tables named in this array trigger a re-query, so writes to User cause a new emission
    // and other tables do not; false means no transaction wraps each read.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"User"}, new Callable<User>() {
      @Override
      public User call() throws Exception {
        // Each emission opens a fresh cursor over the same query, so every value is a newly built
        // User.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCardNum = CursorUtil.getColumnIndexOrThrow(_cursor, "cardNum");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfDegree = CursorUtil.getColumnIndexOrThrow(_cursor, "degree");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfCityNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cityNo");
          final int _cursorIndexOfStreetNo = CursorUtil.getColumnIndexOrThrow(_cursor, "streetNo");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfPointsActual = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsActual");
          final int _cursorIndexOfPeriodStart = CursorUtil.getColumnIndexOrThrow(_cursor, "periodStart");
          final int _cursorIndexOfPointsStandart = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsStandart");
          final int _cursorIndexOfPointsTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsTransfer");
          final int _cursorIndexOfPointsReturned = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsReturned");
          final int _cursorIndexOfPointsPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPrevious");
          final int _cursorIndexOfPointsExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsExtra");
          final int _cursorIndexOfSmsNl = CursorUtil.getColumnIndexOrThrow(_cursor, "smsNl");
          final int _cursorIndexOfEmailNl = CursorUtil.getColumnIndexOrThrow(_cursor, "emailNl");
          final int _cursorIndexOfHasChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "has_children");
          final int _cursorIndexOfConsent = CursorUtil.getColumnIndexOrThrow(_cursor, "consent");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          // Null when the table is empty, so collectors see null after clear empties User.
          final User _result;
          if (_cursor.moveToFirst()) {
            final String _tmpCardNum;
            if (_cursor.isNull(_cursorIndexOfCardNum)) {
              _tmpCardNum = null;
            } else {
              _tmpCardNum = _cursor.getString(_cursorIndexOfCardNum);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpLastname;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastname = null;
            } else {
              _tmpLastname = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpDegree;
            if (_cursor.isNull(_cursorIndexOfDegree)) {
              _tmpDegree = null;
            } else {
              _tmpDegree = _cursor.getString(_cursorIndexOfDegree);
            }
            final String _tmpBirthday;
            if (_cursor.isNull(_cursorIndexOfBirthday)) {
              _tmpBirthday = null;
            } else {
              _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpStreet;
            if (_cursor.isNull(_cursorIndexOfStreet)) {
              _tmpStreet = null;
            } else {
              _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
            }
            final String _tmpCityNo;
            if (_cursor.isNull(_cursorIndexOfCityNo)) {
              _tmpCityNo = null;
            } else {
              _tmpCityNo = _cursor.getString(_cursorIndexOfCityNo);
            }
            final String _tmpStreetNo;
            if (_cursor.isNull(_cursorIndexOfStreetNo)) {
              _tmpStreetNo = null;
            } else {
              _tmpStreetNo = _cursor.getString(_cursorIndexOfStreetNo);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpZip;
            if (_cursor.isNull(_cursorIndexOfZip)) {
              _tmpZip = null;
            } else {
              _tmpZip = _cursor.getString(_cursorIndexOfZip);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final int _tmpPointsActual;
            _tmpPointsActual = _cursor.getInt(_cursorIndexOfPointsActual);
            final String _tmpPeriodStart;
            if (_cursor.isNull(_cursorIndexOfPeriodStart)) {
              _tmpPeriodStart = null;
            } else {
              _tmpPeriodStart = _cursor.getString(_cursorIndexOfPeriodStart);
            }
            final int _tmpPointsStandart;
            _tmpPointsStandart = _cursor.getInt(_cursorIndexOfPointsStandart);
            final int _tmpPointsTransfer;
            _tmpPointsTransfer = _cursor.getInt(_cursorIndexOfPointsTransfer);
            final int _tmpPointsReturned;
            _tmpPointsReturned = _cursor.getInt(_cursorIndexOfPointsReturned);
            final int _tmpPointsPrevious;
            _tmpPointsPrevious = _cursor.getInt(_cursorIndexOfPointsPrevious);
            final int _tmpPointsExtra;
            _tmpPointsExtra = _cursor.getInt(_cursorIndexOfPointsExtra);
            final String _tmpSmsNl;
            if (_cursor.isNull(_cursorIndexOfSmsNl)) {
              _tmpSmsNl = null;
            } else {
              _tmpSmsNl = _cursor.getString(_cursorIndexOfSmsNl);
            }
            final String _tmpEmailNl;
            if (_cursor.isNull(_cursorIndexOfEmailNl)) {
              _tmpEmailNl = null;
            } else {
              _tmpEmailNl = _cursor.getString(_cursorIndexOfEmailNl);
            }
            final Boolean _tmpHasChildren;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfHasChildren)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHasChildren);
            }
            if (_tmp == null) {
              _tmpHasChildren = null;
            } else {
              _tmpHasChildren = _tmp != 0;
            }
            final boolean _tmpConsent;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfConsent);
            _tmpConsent = _tmp_1 != 0;
            _result = new User(_tmpCardNum,_tmpName,_tmpLastname,_tmpDegree,_tmpBirthday,_tmpEmail,_tmpPhone,_tmpStreet,_tmpCityNo,_tmpStreetNo,_tmpCity,_tmpZip,_tmpCountry,_tmpPointsActual,_tmpPeriodStart,_tmpPointsStandart,_tmpPointsTransfer,_tmpPointsReturned,_tmpPointsPrevious,_tmpPointsExtra,_tmpSmsNl,_tmpEmailNl,_tmpHasChildren,_tmpConsent);
            final String _tmpSex;
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _tmpSex = null;
            } else {
              _tmpSex = _cursor.getString(_cursorIndexOfSex);
            }
            _result.setSex(_tmpSex);
          } else {
            _result = null;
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

  // Child rows of the deleted users go with them (ON DELETE CASCADE).
  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    // Runs the shared DELETE inside a transaction on CoroutinesRoom's write path, with true passed
    // for the transaction flag.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before beginTransaction, so the outer finally releases it even
        // if opening the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        try {
          __db.beginTransaction();
          try {
            // An already empty table is fine: executeUpdateDelete just affects zero rows, and its
            // count is not used.
            _stmt.executeUpdateDelete();
            // Once this transaction commits, Room's invalidation tracking marks User as changed,
            // and getUserFlow re-runs its query and emits null for the empty table.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  // Booleans are converted inline in the adapter and the mappers, so no type converters are
  // listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
