/*
 * Implements CityStoreDao on a RoomDatabase, moving CityStore rows (id, city_name) and
 * thirty-column Store rows between Kotlin objects and SQLite. The constructor builds two insertion
 * adapters and two shared DELETE statements once; the suspend write methods reuse them inside
 * explicit transactions run through CoroutinesRoom.execute. The two combined operations pass their
 * interface default bodies to RoomDatabaseKt.withTransaction. Reads bind arguments into pooled
 * RoomSQLiteQuery objects, walk the cursor and rebuild Store objects column by column, turning
 * stored 1/0 integers back into booleans. getAllStoresFlow returns a Flow that re-runs its query
 * whenever the Store table changes, so its query object stays alive as long as the flow.
 */
package cz.fensarix.app.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cz.fensarix.app.data.db.entity.CityStore;
import cz.fensarix.app.data.db.entity.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Concrete CityStoreDao bound to one RoomDatabase. Every statement, transaction and query in the
 * class goes through the single __db instance passed to the constructor. The adapters and delete
 * statements are built once and reused, so a new instance per call would still work but would
 * compile the SQL again.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CityStoreDao_Impl implements CityStoreDao {
  // Database every method runs against. It supplies transactions, compiles the shared statements
  // and notifies the Flow from getAllStoresFlow when the Store table is written.
  private final RoomDatabase __db;

  // Writes CityStore objects with INSERT OR REPLACE. insertCityStore and insertCityStores both use
  // it, and neither opens the transaction itself; each caller begins one first.
  private final EntityInsertionAdapter<CityStore> __insertionAdapterOfCityStore;

  // Writes Store objects with INSERT OR REPLACE. Only insertStores uses it directly, passing a
  // whole list in one transaction.
  private final EntityInsertionAdapter<Store> __insertionAdapterOfStore;

  // Compiled once and handed out through acquire/release, so deleteCities reuses the same prepared
  // statement on every call. It has no parameters, so nothing needs to be bound between uses.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCities;

  // Same pattern as the city delete statement, used by deleteStores to empty the Store table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStores;

  // Only stores the database and creates the adapter and statement objects. No SQL runs here; each
  // object's createQuery text is compiled when first needed.
  public CityStoreDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCityStore = new EntityInsertionAdapter<CityStore>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, inserting a row that collides with an existing row on a primary or
        // unique key deletes the old row and inserts the new one, so inserting the same id again
        // overwrites its city_name instead of failing.
        return "INSERT OR REPLACE INTO `CityStore` (`id`,`city_name`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final CityStore value) {
        // id is nullable on the Kotlin side, so it is bound as text or NULL; this differs from
        // Store, whose id is bound as a plain long.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
      }
    };
    // Maps every Store property to one placeholder. The bind indexes below must stay in step with
    // the column list in createQuery, or values land in the wrong columns.
    this.__insertionAdapterOfStore = new EntityInsertionAdapter<Store>(__db) {
      @Override
      protected String createQuery() {
        // Thirty columns and thirty placeholders. Adding a column means extending this list, the
        // bind method and the Store constructor calls in the three readers, all in the same order.
        return "INSERT OR REPLACE INTO `Store` (`id`,`city_store_id`,`name`,`city`,`phone`,`web`,`open_monday`,`open_tuesday`,`open_wednesday`,`open_thursday`,`open_friday`,`open_saturday`,`open_sunday`,`section_women`,`section_underwear`,`section_men`,`section_kids`,`section_food`,`section_coffee`,`section_cafe`,`section_dry_food`,`section_cosmetics`,`section_frozen_food`,`section_bakery`,`section_household_goods`,`address`,`lat`,`lng`,`prins_store_id`,`closed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Store value) {
        // No null check here: the readers below rebuild id with getLong into a primitive long, so
        // this column is handled as a non-null integer.
        statement.bindLong(1, value.getId());
        // city_store_id links a store to a CityStore row; getStoreFromCity joins on it. It is
        // stored as text or NULL.
        if (value.getCityStoreId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCityStoreId());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getCity() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCity());
        }
        if (value.getPhone() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPhone());
        }
        if (value.getWeb() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getWeb());
        }
        // Opening hours for Monday through Sunday go to placeholders 7 to 13 as free text, one
        // column per day, with NULL for a missing day.
        if (value.getOpenMon() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getOpenMon());
        }
        if (value.getOpenTue() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getOpenTue());
        }
        if (value.getOpenWed() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getOpenWed());
        }
        if (value.getOpenTh() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getOpenTh());
        }
        if (value.getOpenFri() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getOpenFri());
        }
        if (value.getOpenSat() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getOpenSat());
        }
        if (value.getOpenSun() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getOpenSun());
        }
        // Section flags are non-null booleans stored as integers: true becomes 1, false becomes 0.
        // For example, a store with getSectionWomen() true and getSectionMen() false writes 1 at
        // index 14 and 0 at index 16. The readers turn any non-zero value back into true.
        final int _tmp = value.getSectionWomen() ? 1 : 0;
        statement.bindLong(14, _tmp);
        final int _tmp_1 = value.getSectionUnderwear() ? 1 : 0;
        statement.bindLong(15, _tmp_1);
        final int _tmp_2 = value.getSectionMen() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        final int _tmp_3 = value.getSectionKid() ? 1 : 0;
        statement.bindLong(17, _tmp_3);
        final int _tmp_4 = value.getSectionFood() ? 1 : 0;
        statement.bindLong(18, _tmp_4);
        final int _tmp_5 = value.getSectionCoffee() ? 1 : 0;
        statement.bindLong(19, _tmp_5);
        final int _tmp_6 = value.getSectionCafe() ? 1 : 0;
        statement.bindLong(20, _tmp_6);
        final int _tmp_7 = value.getSectionDryFood() ? 1 : 0;
        statement.bindLong(21, _tmp_7);
        final int _tmp_8 = value.getSectionCosmetics() ? 1 : 0;
        statement.bindLong(22, _tmp_8);
        final int _tmp_9 = value.getSectionFrozenFood() ? 1 : 0;
        statement.bindLong(23, _tmp_9);
        final int _tmp_10 = value.getSectionBakery() ? 1 : 0;
        statement.bindLong(24, _tmp_10);
        final int _tmp_11 = value.getSectionHouseholdGoods() ? 1 : 0;
        statement.bindLong(25, _tmp_11);
        // address is text or NULL at placeholder 26.
        if (value.getAddress() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getAddress());
        }
        // Coordinates are nullable doubles bound as REAL; a store without a position keeps NULL in
        // lat and lng instead of 0.0.
        if (value.getLat() == null) {
          statement.bindNull(27);
        } else {
          statement.bindDouble(27, value.getLat());
        }
        if (value.getLng() == null) {
          statement.bindNull(28);
        } else {
          statement.bindDouble(28, value.getLng());
        }
        // prins_store_id is a nullable integer bound with bindLong. The readers read it back with
        // getInt into an Integer, and storeByID searches by this column.
        if (value.getPrinsStoreId() == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, value.getPrinsStoreId());
        }
        // closed is a three-state value: null becomes SQL NULL, true becomes 1, false becomes 0.
        // It goes through a temporary Integer so the null case survives instead of collapsing to
        // false.
        final Integer _tmp_12;
        if (value.getClosed() == null) {
          _tmp_12 = null;
        } else {
          _tmp_12 = value.getClosed() ? 1 : 0;
        }
        if (_tmp_12 == null) {
          statement.bindNull(30);
        } else {
          statement.bindLong(30, _tmp_12);
        }
      }
    };
    // Removes every CityStore row; the statement has no WHERE clause and no parameters.
    this.__preparedStmtOfDeleteCities = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete From CityStore";
        return _query;
      }
    };
    // Removes every Store row, regardless of city_store_id.
    this.__preparedStmtOfDeleteStores = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete From Store";
        return _query;
      }
    };
  }

  // Runs on Room's write path (the true flag marks a transactional write) and suspends the caller
  // until done; the Callable's Unit becomes the coroutine result.
  @Override
  public Object insertCityStore(final CityStore store, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction is opened here because the adapter only executes the statement.
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached; otherwise it rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCityStore.insert(store);
          // Reached only if the insert did not throw. If the insert fails, this line is skipped
          // and endTransaction undoes the write.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts the whole list inside one transaction, so either every Store is written or, if any
  // bind or insert throws, none are. An empty list runs no inserts and commits an empty
  // transaction.
  @Override
  public Object insertStores(final List<Store> stores, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter runs the same compiled statement once per element. A later element with
          // the same key replaces an earlier one because of OR REPLACE.
          __insertionAdapterOfStore.insert(stores);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // List form of insertCityStore. All rows commit together or roll back together on failure.
  @Override
  public Object insertCityStores(final List<CityStore> stores,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCityStore.insert(stores);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the CityStoreDao default implementation of insertStoresWithCities on this instance inside
  // RoomDatabaseKt.withTransaction, so writes it makes through this DAO join that one outer
  // transaction and commit or roll back together.
  @Override
  public Object insertStoresWithCities(final List<CityStore> cityStores, final List<Store> stores,
      final Continuation<? super Unit> $completion) {
    // The lambda passes Room's continuation (__cont) to the default body, so that body can suspend
    // while the transaction stays open.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> CityStoreDao.DefaultImpls.insertStoresWithCities(CityStoreDao_Impl.this, cityStores, stores, __cont), $completion);
  }

  // Same pattern as insertStoresWithCities: the interface default body of deleteAll runs in a
  // single withTransaction block, so its deletes through this DAO apply together.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> CityStoreDao.DefaultImpls.deleteAll(CityStoreDao_Impl.this, __cont), $completion);
  }

  // Empties the CityStore table. The shared statement is acquired before the transaction starts
  // and released after it ends.
  @Override
  public Object deleteCities(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire returns the cached compiled statement when it is free. Every path leaves through
        // the outer finally, so release always follows.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCities.acquire();
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of deleted rows; the count is discarded and
            // the method returns Unit. On an empty table it deletes nothing and still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release sits in the outer finally so the statement returns to the shared slot even
          // when beginTransaction or the delete throws; without it, later calls would compile a
          // fresh statement each time.
          __preparedStmtOfDeleteCities.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties the Store table with the same acquire, transaction, release sequence as deleteCities.
  @Override
  public Object deleteStores(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStores.acquire();
        try {
          __db.beginTransaction();
          try {
            // Deletes all Store rows; the row count is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the shared statement whether or not the delete succeeded.
          __preparedStmtOfDeleteStores.release(_stmt);
        }
      }
    }, $completion);
  }

  // Builds a Flow that emits the full Store list and re-runs the query whenever Room reports a
  // change to the Store table, for example after insertStores or deleteStores. The false flag
  // means the reads do not open a transaction.
  @Override
  public Flow<List<Store>> getAllStoresFlow() {
    final String _sql = "SELECT * FROM Store";
    // Acquired with zero arguments and not released after each run, because every emission of the
    // flow reuses this same query object. It is released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which tables to watch; a write to CityStore alone does not
    // trigger a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Store"}, new Callable<List<Store>>() {
      @Override
      public List<Store> call() throws Exception {
        // maybeCopy is false and no cancellation signal is passed, so the cursor is read directly
        // and the query cannot be interrupted mid-run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query run, not once per row.
          // getColumnIndexOrThrow throws if a named column is absent from the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCityStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_store_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "web");
          final int _cursorIndexOfOpenMon = CursorUtil.getColumnIndexOrThrow(_cursor, "open_monday");
          final int _cursorIndexOfOpenTue = CursorUtil.getColumnIndexOrThrow(_cursor, "open_tuesday");
          final int _cursorIndexOfOpenWed = CursorUtil.getColumnIndexOrThrow(_cursor, "open_wednesday");
          final int _cursorIndexOfOpenTh = CursorUtil.getColumnIndexOrThrow(_cursor, "open_thursday");
          final int _cursorIndexOfOpenFri = CursorUtil.getColumnIndexOrThrow(_cursor, "open_friday");
          final int _cursorIndexOfOpenSat = CursorUtil.getColumnIndexOrThrow(_cursor, "open_saturday");
          final int _cursorIndexOfOpenSun = CursorUtil.getColumnIndexOrThrow(_cursor, "open_sunday");
          final int _cursorIndexOfSectionWomen = CursorUtil.getColumnIndexOrThrow(_cursor, "section_women");
          final int _cursorIndexOfSectionUnderwear = CursorUtil.getColumnIndexOrThrow(_cursor, "section_underwear");
          final int _cursorIndexOfSectionMen = CursorUtil.getColumnIndexOrThrow(_cursor, "section_men");
          final int _cursorIndexOfSectionKid = CursorUtil.getColumnIndexOrThrow(_cursor, "section_kids");
          final int _cursorIndexOfSectionFood = CursorUtil.getColumnIndexOrThrow(_cursor, "section_food");
          final int _cursorIndexOfSectionCoffee = CursorUtil.getColumnIndexOrThrow(_cursor, "section_coffee");
          final int _cursorIndexOfSectionCafe = CursorUtil.getColumnIndexOrThrow(_cursor, "section_cafe");
          final int _cursorIndexOfSectionDryFood = CursorUtil.getColumnIndexOrThrow(_cursor, "section_dry_food");
          final int _cursorIndexOfSectionCosmetics = CursorUtil.getColumnIndexOrThrow(_cursor, "section_cosmetics");
          final int _cursorIndexOfSectionFrozenFood = CursorUtil.getColumnIndexOrThrow(_cursor, "section_frozen_food");
          final int _cursorIndexOfSectionBakery = CursorUtil.getColumnIndexOrThrow(_cursor, "section_bakery");
          final int _cursorIndexOfSectionHouseholdGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "section_household_goods");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfPrinsStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "prins_store_id");
          final int _cursorIndexOfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "closed");
          // Sized from the row count so the list does not grow while rows are added.
          final List<Store> _result = new ArrayList<Store>(_cursor.getCount());
          // An empty table yields an empty list, never null; the loop simply does not run.
          while (_cursor.moveToNext()) {
            final long _tmpId;
            // Read without an isNull check, matching the non-null long bound by the insertion
            // adapter.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCityStoreId;
            // Each nullable text column is checked with isNull first so SQL NULL becomes a Kotlin
            // null rather than relying on what getString returns for NULL.
            if (_cursor.isNull(_cursorIndexOfCityStoreId)) {
              _tmpCityStoreId = null;
            } else {
              _tmpCityStoreId = _cursor.getString(_cursorIndexOfCityStoreId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpWeb;
            if (_cursor.isNull(_cursorIndexOfWeb)) {
              _tmpWeb = null;
            } else {
              _tmpWeb = _cursor.getString(_cursorIndexOfWeb);
            }
            final String _tmpOpenMon;
            if (_cursor.isNull(_cursorIndexOfOpenMon)) {
              _tmpOpenMon = null;
            } else {
              _tmpOpenMon = _cursor.getString(_cursorIndexOfOpenMon);
            }
            final String _tmpOpenTue;
            if (_cursor.isNull(_cursorIndexOfOpenTue)) {
              _tmpOpenTue = null;
            } else {
              _tmpOpenTue = _cursor.getString(_cursorIndexOfOpenTue);
            }
            final String _tmpOpenWed;
            if (_cursor.isNull(_cursorIndexOfOpenWed)) {
              _tmpOpenWed = null;
            } else {
              _tmpOpenWed = _cursor.getString(_cursorIndexOfOpenWed);
            }
            final String _tmpOpenTh;
            if (_cursor.isNull(_cursorIndexOfOpenTh)) {
              _tmpOpenTh = null;
            } else {
              _tmpOpenTh = _cursor.getString(_cursorIndexOfOpenTh);
            }
            final String _tmpOpenFri;
            if (_cursor.isNull(_cursorIndexOfOpenFri)) {
              _tmpOpenFri = null;
            } else {
              _tmpOpenFri = _cursor.getString(_cursorIndexOfOpenFri);
            }
            final String _tmpOpenSat;
            if (_cursor.isNull(_cursorIndexOfOpenSat)) {
              _tmpOpenSat = null;
            } else {
              _tmpOpenSat = _cursor.getString(_cursorIndexOfOpenSat);
            }
            final String _tmpOpenSun;
            if (_cursor.isNull(_cursorIndexOfOpenSun)) {
              _tmpOpenSun = null;
            } else {
              _tmpOpenSun = _cursor.getString(_cursorIndexOfOpenSun);
            }
            // Section flags are decoded as getInt(...) != 0. For example, a stored 1 gives true
            // and 0 gives false; any other non-zero integer also gives true.
            final boolean _tmpSectionWomen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSectionWomen);
            _tmpSectionWomen = _tmp != 0;
            final boolean _tmpSectionUnderwear;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSectionUnderwear);
            _tmpSectionUnderwear = _tmp_1 != 0;
            final boolean _tmpSectionMen;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSectionMen);
            _tmpSectionMen = _tmp_2 != 0;
            final boolean _tmpSectionKid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSectionKid);
            _tmpSectionKid = _tmp_3 != 0;
            final boolean _tmpSectionFood;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSectionFood);
            _tmpSectionFood = _tmp_4 != 0;
            final boolean _tmpSectionCoffee;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSectionCoffee);
            _tmpSectionCoffee = _tmp_5 != 0;
            final boolean _tmpSectionCafe;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfSectionCafe);
            _tmpSectionCafe = _tmp_6 != 0;
            final boolean _tmpSectionDryFood;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSectionDryFood);
            _tmpSectionDryFood = _tmp_7 != 0;
            final boolean _tmpSectionCosmetics;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSectionCosmetics);
            _tmpSectionCosmetics = _tmp_8 != 0;
            final boolean _tmpSectionFrozenFood;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfSectionFrozenFood);
            _tmpSectionFrozenFood = _tmp_9 != 0;
            final boolean _tmpSectionBakery;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfSectionBakery);
            _tmpSectionBakery = _tmp_10 != 0;
            final boolean _tmpSectionHouseholdGoods;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfSectionHouseholdGoods);
            _tmpSectionHouseholdGoods = _tmp_11 != 0;
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            // Coordinates are boxed Doubles so NULL maps to null rather than 0.0.
            final Double _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            }
            final Double _tmpLng;
            if (_cursor.isNull(_cursorIndexOfLng)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
            }
            // Read with getInt even though the insert binds it with bindLong.
            final Integer _tmpPrinsStoreId;
            if (_cursor.isNull(_cursorIndexOfPrinsStoreId)) {
              _tmpPrinsStoreId = null;
            } else {
              _tmpPrinsStoreId = _cursor.getInt(_cursorIndexOfPrinsStoreId);
            }
            // Reverses the three-state encoding of closed: NULL gives null, 0 gives false, any
            // other integer gives true.
            final Boolean _tmpClosed;
            final Integer _tmp_12;
            if (_cursor.isNull(_cursorIndexOfClosed)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(_cursorIndexOfClosed);
            }
            if (_tmp_12 == null) {
              _tmpClosed = null;
            } else {
              _tmpClosed = _tmp_12 != 0;
            }
            // Constructor arguments follow the same column order as the INSERT statement;
            // reordering the Store constructor parameters requires changing this call.
            final Store _item = new Store(_tmpId,_tmpCityStoreId,_tmpName,_tmpCity,_tmpPhone,_tmpWeb,_tmpOpenMon,_tmpOpenTue,_tmpOpenWed,_tmpOpenTh,_tmpOpenFri,_tmpOpenSat,_tmpOpenSun,_tmpSectionWomen,_tmpSectionUnderwear,_tmpSectionMen,_tmpSectionKid,_tmpSectionFood,_tmpSectionCoffee,_tmpSectionCafe,_tmpSectionDryFood,_tmpSectionCosmetics,_tmpSectionFrozenFood,_tmpSectionBakery,_tmpSectionHouseholdGoods,_tmpAddress,_tmpLat,_tmpLng,_tmpPrinsStoreId,_tmpClosed);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the query object stays open for the next
          // emission.
          _cursor.close();
        }
      }

      // Releases the query object back to Room's pool only when this Callable is
      // garbage-collected, which happens after the Flow and its collectors drop it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up a store by prins_store_id, not by the id column. It returns null when no row matches,
  // and the first row in cursor order when several match.
  @Override
  public Object storeByID(final int id, final Continuation<? super Store> $completion) {
    final String _sql = "SELECT * FROM Store Where prins_store_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is at index 1; the int argument is bound as a long.
    _statement.bindLong(_argIndex, id);
    // The cancellation signal lets Room abort the running SQLite query if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this as a plain read with no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Store>() {
      @Override
      public Store call() throws Exception {
        // The query runs inside the Callable on Room's executor, not on the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same name-based column lookup as the flow; the query selects all Store columns, so
          // every lookup succeeds.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCityStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_store_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "web");
          final int _cursorIndexOfOpenMon = CursorUtil.getColumnIndexOrThrow(_cursor, "open_monday");
          final int _cursorIndexOfOpenTue = CursorUtil.getColumnIndexOrThrow(_cursor, "open_tuesday");
          final int _cursorIndexOfOpenWed = CursorUtil.getColumnIndexOrThrow(_cursor, "open_wednesday");
          final int _cursorIndexOfOpenTh = CursorUtil.getColumnIndexOrThrow(_cursor, "open_thursday");
          final int _cursorIndexOfOpenFri = CursorUtil.getColumnIndexOrThrow(_cursor, "open_friday");
          final int _cursorIndexOfOpenSat = CursorUtil.getColumnIndexOrThrow(_cursor, "open_saturday");
          final int _cursorIndexOfOpenSun = CursorUtil.getColumnIndexOrThrow(_cursor, "open_sunday");
          final int _cursorIndexOfSectionWomen = CursorUtil.getColumnIndexOrThrow(_cursor, "section_women");
          final int _cursorIndexOfSectionUnderwear = CursorUtil.getColumnIndexOrThrow(_cursor, "section_underwear");
          final int _cursorIndexOfSectionMen = CursorUtil.getColumnIndexOrThrow(_cursor, "section_men");
          final int _cursorIndexOfSectionKid = CursorUtil.getColumnIndexOrThrow(_cursor, "section_kids");
          final int _cursorIndexOfSectionFood = CursorUtil.getColumnIndexOrThrow(_cursor, "section_food");
          final int _cursorIndexOfSectionCoffee = CursorUtil.getColumnIndexOrThrow(_cursor, "section_coffee");
          final int _cursorIndexOfSectionCafe = CursorUtil.getColumnIndexOrThrow(_cursor, "section_cafe");
          final int _cursorIndexOfSectionDryFood = CursorUtil.getColumnIndexOrThrow(_cursor, "section_dry_food");
          final int _cursorIndexOfSectionCosmetics = CursorUtil.getColumnIndexOrThrow(_cursor, "section_cosmetics");
          final int _cursorIndexOfSectionFrozenFood = CursorUtil.getColumnIndexOrThrow(_cursor, "section_frozen_food");
          final int _cursorIndexOfSectionBakery = CursorUtil.getColumnIndexOrThrow(_cursor, "section_bakery");
          final int _cursorIndexOfSectionHouseholdGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "section_household_goods");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfPrinsStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "prins_store_id");
          final int _cursorIndexOfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "closed");
          final Store _result;
          // moveToFirst returns false on an empty result, which leads to the null branch below.
          // Only the first row is mapped; any further matches are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCityStoreId;
            if (_cursor.isNull(_cursorIndexOfCityStoreId)) {
              _tmpCityStoreId = null;
            } else {
              _tmpCityStoreId = _cursor.getString(_cursorIndexOfCityStoreId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpWeb;
            if (_cursor.isNull(_cursorIndexOfWeb)) {
              _tmpWeb = null;
            } else {
              _tmpWeb = _cursor.getString(_cursorIndexOfWeb);
            }
            final String _tmpOpenMon;
            if (_cursor.isNull(_cursorIndexOfOpenMon)) {
              _tmpOpenMon = null;
            } else {
              _tmpOpenMon = _cursor.getString(_cursorIndexOfOpenMon);
            }
            final String _tmpOpenTue;
            if (_cursor.isNull(_cursorIndexOfOpenTue)) {
              _tmpOpenTue = null;
            } else {
              _tmpOpenTue = _cursor.getString(_cursorIndexOfOpenTue);
            }
            final String _tmpOpenWed;
            if (_cursor.isNull(_cursorIndexOfOpenWed)) {
              _tmpOpenWed = null;
            } else {
              _tmpOpenWed = _cursor.getString(_cursorIndexOfOpenWed);
            }
            final String _tmpOpenTh;
            if (_cursor.isNull(_cursorIndexOfOpenTh)) {
              _tmpOpenTh = null;
            } else {
              _tmpOpenTh = _cursor.getString(_cursorIndexOfOpenTh);
            }
            final String _tmpOpenFri;
            if (_cursor.isNull(_cursorIndexOfOpenFri)) {
              _tmpOpenFri = null;
            } else {
              _tmpOpenFri = _cursor.getString(_cursorIndexOfOpenFri);
            }
            final String _tmpOpenSat;
            if (_cursor.isNull(_cursorIndexOfOpenSat)) {
              _tmpOpenSat = null;
            } else {
              _tmpOpenSat = _cursor.getString(_cursorIndexOfOpenSat);
            }
            final String _tmpOpenSun;
            if (_cursor.isNull(_cursorIndexOfOpenSun)) {
              _tmpOpenSun = null;
            } else {
              _tmpOpenSun = _cursor.getString(_cursorIndexOfOpenSun);
            }
            // Flags use the same non-zero-is-true rule as the insert encoding.
            final boolean _tmpSectionWomen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSectionWomen);
            _tmpSectionWomen = _tmp != 0;
            final boolean _tmpSectionUnderwear;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSectionUnderwear);
            _tmpSectionUnderwear = _tmp_1 != 0;
            final boolean _tmpSectionMen;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSectionMen);
            _tmpSectionMen = _tmp_2 != 0;
            final boolean _tmpSectionKid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSectionKid);
            _tmpSectionKid = _tmp_3 != 0;
            final boolean _tmpSectionFood;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSectionFood);
            _tmpSectionFood = _tmp_4 != 0;
            final boolean _tmpSectionCoffee;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSectionCoffee);
            _tmpSectionCoffee = _tmp_5 != 0;
            final boolean _tmpSectionCafe;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfSectionCafe);
            _tmpSectionCafe = _tmp_6 != 0;
            final boolean _tmpSectionDryFood;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSectionDryFood);
            _tmpSectionDryFood = _tmp_7 != 0;
            final boolean _tmpSectionCosmetics;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSectionCosmetics);
            _tmpSectionCosmetics = _tmp_8 != 0;
            final boolean _tmpSectionFrozenFood;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfSectionFrozenFood);
            _tmpSectionFrozenFood = _tmp_9 != 0;
            final boolean _tmpSectionBakery;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfSectionBakery);
            _tmpSectionBakery = _tmp_10 != 0;
            final boolean _tmpSectionHouseholdGoods;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfSectionHouseholdGoods);
            _tmpSectionHouseholdGoods = _tmp_11 != 0;
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final Double _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            }
            final Double _tmpLng;
            if (_cursor.isNull(_cursorIndexOfLng)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
            }
            final Integer _tmpPrinsStoreId;
            if (_cursor.isNull(_cursorIndexOfPrinsStoreId)) {
              _tmpPrinsStoreId = null;
            } else {
              _tmpPrinsStoreId = _cursor.getInt(_cursorIndexOfPrinsStoreId);
            }
            // Same three-state decoding of closed as in the flow reader.
            final Boolean _tmpClosed;
            final Integer _tmp_12;
            if (_cursor.isNull(_cursorIndexOfClosed)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(_cursorIndexOfClosed);
            }
            if (_tmp_12 == null) {
              _tmpClosed = null;
            } else {
              _tmpClosed = _tmp_12 != 0;
            }
            // Built in the same argument order as the other readers.
            _result = new Store(_tmpId,_tmpCityStoreId,_tmpName,_tmpCity,_tmpPhone,_tmpWeb,_tmpOpenMon,_tmpOpenTue,_tmpOpenWed,_tmpOpenTh,_tmpOpenFri,_tmpOpenSat,_tmpOpenSun,_tmpSectionWomen,_tmpSectionUnderwear,_tmpSectionMen,_tmpSectionKid,_tmpSectionFood,_tmpSectionCoffee,_tmpSectionCafe,_tmpSectionDryFood,_tmpSectionCosmetics,_tmpSectionFrozenFood,_tmpSectionBakery,_tmpSectionHouseholdGoods,_tmpAddress,_tmpLat,_tmpLng,_tmpPrinsStoreId,_tmpClosed);
          } else {
            // No row matched the given prins_store_id.
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor and releases the query after this single use, unlike the flow, which
          // keeps its query for reuse.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns city_name for the CityStore row whose id equals the argument. A missing row and a row
  // with a NULL city_name both return null, so callers cannot tell these cases apart.
  @Override
  public Object getCityName(final long id, final Continuation<? super String> $completion) {
    final String _sql = "SELECT CityStore.city_name FROM CityStore WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The long argument is bound at placeholder 1.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            // Index 0 is used directly because the query selects exactly one column.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            // Empty result: no CityStore row has this id.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released after this one query.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the Store rows joined to the CityStore row whose id equals the string argument. A null
  // argument binds NULL, and an SQL comparison with NULL is never true, so that call returns an
  // empty list.
  @Override
  public Object getStoreFromCity(final String name, final Continuation<? super List<Store>> $completion) {
    // The INNER JOIN keeps only stores whose city_store_id equals a CityStore id. Store.* limits
    // the result to Store columns, so the column-name lookups below match the Store layout.
    final String _sql = "SELECT Store.* FROM CityStore INNER JOIN Store ON CityStore.id = Store.city_store_id WHERE CityStore.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as text, or as NULL when the argument is null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Store>>() {
      @Override
      public List<Store> call() throws Exception {
        // Runs with the cancellation signal created above, so a cancelled coroutine can stop the
        // join mid-query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCityStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_store_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "web");
          final int _cursorIndexOfOpenMon = CursorUtil.getColumnIndexOrThrow(_cursor, "open_monday");
          final int _cursorIndexOfOpenTue = CursorUtil.getColumnIndexOrThrow(_cursor, "open_tuesday");
          final int _cursorIndexOfOpenWed = CursorUtil.getColumnIndexOrThrow(_cursor, "open_wednesday");
          final int _cursorIndexOfOpenTh = CursorUtil.getColumnIndexOrThrow(_cursor, "open_thursday");
          final int _cursorIndexOfOpenFri = CursorUtil.getColumnIndexOrThrow(_cursor, "open_friday");
          final int _cursorIndexOfOpenSat = CursorUtil.getColumnIndexOrThrow(_cursor, "open_saturday");
          final int _cursorIndexOfOpenSun = CursorUtil.getColumnIndexOrThrow(_cursor, "open_sunday");
          final int _cursorIndexOfSectionWomen = CursorUtil.getColumnIndexOrThrow(_cursor, "section_women");
          final int _cursorIndexOfSectionUnderwear = CursorUtil.getColumnIndexOrThrow(_cursor, "section_underwear");
          final int _cursorIndexOfSectionMen = CursorUtil.getColumnIndexOrThrow(_cursor, "section_men");
          final int _cursorIndexOfSectionKid = CursorUtil.getColumnIndexOrThrow(_cursor, "section_kids");
          final int _cursorIndexOfSectionFood = CursorUtil.getColumnIndexOrThrow(_cursor, "section_food");
          final int _cursorIndexOfSectionCoffee = CursorUtil.getColumnIndexOrThrow(_cursor, "section_coffee");
          final int _cursorIndexOfSectionCafe = CursorUtil.getColumnIndexOrThrow(_cursor, "section_cafe");
          final int _cursorIndexOfSectionDryFood = CursorUtil.getColumnIndexOrThrow(_cursor, "section_dry_food");
          final int _cursorIndexOfSectionCosmetics = CursorUtil.getColumnIndexOrThrow(_cursor, "section_cosmetics");
          final int _cursorIndexOfSectionFrozenFood = CursorUtil.getColumnIndexOrThrow(_cursor, "section_frozen_food");
          final int _cursorIndexOfSectionBakery = CursorUtil.getColumnIndexOrThrow(_cursor, "section_bakery");
          final int _cursorIndexOfSectionHouseholdGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "section_household_goods");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfPrinsStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "prins_store_id");
          final int _cursorIndexOfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "closed");
          // No matching city or no linked stores gives an empty list, not null.
          final List<Store> _result = new ArrayList<Store>(_cursor.getCount());
          // Every joined row becomes one Store; if several CityStore rows shared the same id, each
          // matching store would appear once per such row.
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCityStoreId;
            if (_cursor.isNull(_cursorIndexOfCityStoreId)) {
              _tmpCityStoreId = null;
            } else {
              _tmpCityStoreId = _cursor.getString(_cursorIndexOfCityStoreId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpWeb;
            if (_cursor.isNull(_cursorIndexOfWeb)) {
              _tmpWeb = null;
            } else {
              _tmpWeb = _cursor.getString(_cursorIndexOfWeb);
            }
            final String _tmpOpenMon;
            if (_cursor.isNull(_cursorIndexOfOpenMon)) {
              _tmpOpenMon = null;
            } else {
              _tmpOpenMon = _cursor.getString(_cursorIndexOfOpenMon);
            }
            final String _tmpOpenTue;
            if (_cursor.isNull(_cursorIndexOfOpenTue)) {
              _tmpOpenTue = null;
            } else {
              _tmpOpenTue = _cursor.getString(_cursorIndexOfOpenTue);
            }
            final String _tmpOpenWed;
            if (_cursor.isNull(_cursorIndexOfOpenWed)) {
              _tmpOpenWed = null;
            } else {
              _tmpOpenWed = _cursor.getString(_cursorIndexOfOpenWed);
            }
            final String _tmpOpenTh;
            if (_cursor.isNull(_cursorIndexOfOpenTh)) {
              _tmpOpenTh = null;
            } else {
              _tmpOpenTh = _cursor.getString(_cursorIndexOfOpenTh);
            }
            final String _tmpOpenFri;
            if (_cursor.isNull(_cursorIndexOfOpenFri)) {
              _tmpOpenFri = null;
            } else {
              _tmpOpenFri = _cursor.getString(_cursorIndexOfOpenFri);
            }
            final String _tmpOpenSat;
            if (_cursor.isNull(_cursorIndexOfOpenSat)) {
              _tmpOpenSat = null;
            } else {
              _tmpOpenSat = _cursor.getString(_cursorIndexOfOpenSat);
            }
            final String _tmpOpenSun;
            if (_cursor.isNull(_cursorIndexOfOpenSun)) {
              _tmpOpenSun = null;
            } else {
              _tmpOpenSun = _cursor.getString(_cursorIndexOfOpenSun);
            }
            // Section flags decoded with the same rule as in the other readers: non-zero is true.
            final boolean _tmpSectionWomen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSectionWomen);
            _tmpSectionWomen = _tmp != 0;
            final boolean _tmpSectionUnderwear;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSectionUnderwear);
            _tmpSectionUnderwear = _tmp_1 != 0;
            final boolean _tmpSectionMen;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSectionMen);
            _tmpSectionMen = _tmp_2 != 0;
            final boolean _tmpSectionKid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSectionKid);
            _tmpSectionKid = _tmp_3 != 0;
            final boolean _tmpSectionFood;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSectionFood);
            _tmpSectionFood = _tmp_4 != 0;
            final boolean _tmpSectionCoffee;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSectionCoffee);
            _tmpSectionCoffee = _tmp_5 != 0;
            final boolean _tmpSectionCafe;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfSectionCafe);
            _tmpSectionCafe = _tmp_6 != 0;
            final boolean _tmpSectionDryFood;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSectionDryFood);
            _tmpSectionDryFood = _tmp_7 != 0;
            final boolean _tmpSectionCosmetics;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSectionCosmetics);
            _tmpSectionCosmetics = _tmp_8 != 0;
            final boolean _tmpSectionFrozenFood;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfSectionFrozenFood);
            _tmpSectionFrozenFood = _tmp_9 != 0;
            final boolean _tmpSectionBakery;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfSectionBakery);
            _tmpSectionBakery = _tmp_10 != 0;
            final boolean _tmpSectionHouseholdGoods;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfSectionHouseholdGoods);
            _tmpSectionHouseholdGoods = _tmp_11 != 0;
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final Double _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            }
            final Double _tmpLng;
            if (_cursor.isNull(_cursorIndexOfLng)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
            }
            final Integer _tmpPrinsStoreId;
            if (_cursor.isNull(_cursorIndexOfPrinsStoreId)) {
              _tmpPrinsStoreId = null;
            } else {
              _tmpPrinsStoreId = _cursor.getInt(_cursorIndexOfPrinsStoreId);
            }
            // closed decoded with the same three-state rule: NULL gives null, 0 gives false, any
            // other integer gives true.
            final Boolean _tmpClosed;
            final Integer _tmp_12;
            if (_cursor.isNull(_cursorIndexOfClosed)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(_cursorIndexOfClosed);
            }
            if (_tmp_12 == null) {
              _tmpClosed = null;
            } else {
              _tmpClosed = _tmp_12 != 0;
            }
            // Same constructor order as the INSERT column list and the other readers.
            final Store _item = new Store(_tmpId,_tmpCityStoreId,_tmpName,_tmpCity,_tmpPhone,_tmpWeb,_tmpOpenMon,_tmpOpenTue,_tmpOpenWed,_tmpOpenTh,_tmpOpenFri,_tmpOpenSat,_tmpOpenSun,_tmpSectionWomen,_tmpSectionUnderwear,_tmpSectionMen,_tmpSectionKid,_tmpSectionFood,_tmpSectionCoffee,_tmpSectionCafe,_tmpSectionDryFood,_tmpSectionCosmetics,_tmpSectionFrozenFood,_tmpSectionBakery,_tmpSectionHouseholdGoods,_tmpAddress,_tmpLat,_tmpLng,_tmpPrinsStoreId,_tmpClosed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Releases the query object after its single use; a new one is acquired on the next
          // call.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reports no type converters, since this class converts booleans, nullable numbers and strings
  // inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
