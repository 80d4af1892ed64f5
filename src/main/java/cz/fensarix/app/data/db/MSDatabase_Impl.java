/*
 * Opens the app's SQLite database at schema version 5 and supplies the five DAO getters declared
 * by MSDatabase. createOpenHelper wraps a RoomOpenHelper delegate whose callbacks create or drop
 * the six tables, switch on foreign keys at every open, and compare each table with the layout
 * expected here. createInvalidationTracker names the same six tables so that observers hear of
 * writes to any of them. clearAllTables empties them in one transaction. Each DAO getter builds
 * its DAO once under the database's own lock and returns that same object on every later call.
 */
package cz.fensarix.app.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cz.fensarix.app.data.db.dao.ChildDao;
import cz.fensarix.app.data.db.dao.ChildDao_Impl;
import cz.fensarix.app.data.db.dao.CityStoreDao;
import cz.fensarix.app.data.db.dao.CityStoreDao_Impl;
import cz.fensarix.app.data.db.dao.UserDao;
import cz.fensarix.app.data.db.dao.UserDao_Impl;
import cz.fensarix.app.data.db.dao.VoucherBonusDao;
import cz.fensarix.app.data.db.dao.VoucherBonusDao_Impl;
import cz.fensarix.app.data.db.dao.VoucherMoneyDao;
import cz.fensarix.app.data.db.dao.VoucherMoneyDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of MSDatabase, version 5. Room.databaseBuilder finds this class by its name.
 * createAllTables writes the tables as the migrations in Migrations.kt leave them, so a database
 * migrated from version 2 and a new one pass onValidateSchema alike.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MSDatabase_Impl extends MSDatabase {
  // Each DAO is created on first use and then kept; see the getters at the end.
  private volatile CityStoreDao _cityStoreDao;

  // These fields are volatile so that a DAO stored inside the synchronized block is visible to the
  // unlocked first read in its getter. Without that, the unlocked read could see a DAO whose
  // construction is not yet complete.
  private volatile UserDao _userDao;

  private volatile VoucherMoneyDao _voucherMoneyDao;

  private volatile VoucherBonusDao _voucherBonusDao;

  private volatile ChildDao _childDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Files are upgraded to version 5. A file at version 3 runs Migration3to4 and then
    // Migration4to5 before onValidateSchema checks the result.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column names, types, NOT NULL and defaults follow Migrations.kt: the five newer Store
        // sections and User's has_children and consent carry the DEFAULT 0 the migrations give them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CityStore` (`id` TEXT NOT NULL, `city_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Store has 30 columns. Only lat, lng, prins_store_id and closed lack NOT NULL, and they
        // are the only Store columns that the validation below marks as nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Store` (`id` INTEGER NOT NULL, `city_store_id` TEXT NOT NULL, `name` TEXT NOT NULL, `city` TEXT NOT NULL, `phone` TEXT NOT NULL, `web` TEXT NOT NULL, `open_monday` TEXT NOT NULL, `open_tuesday` TEXT NOT NULL, `open_wednesday` TEXT NOT NULL, `open_thursday` TEXT NOT NULL, `open_friday` TEXT NOT NULL, `open_saturday` TEXT NOT NULL, `open_sunday` TEXT NOT NULL, `section_women` INTEGER NOT NULL, `section_underwear` INTEGER NOT NULL, `section_men` INTEGER NOT NULL, `section_kids` INTEGER NOT NULL, `section_food` INTEGER NOT NULL, `section_coffee` INTEGER NOT NULL, `section_cafe` INTEGER NOT NULL, `section_dry_food` INTEGER NOT NULL DEFAULT 0, `section_cosmetics` INTEGER NOT NULL DEFAULT 0, `section_frozen_food` INTEGER NOT NULL DEFAULT 0, `section_bakery` INTEGER NOT NULL DEFAULT 0, `section_household_goods` INTEGER NOT NULL DEFAULT 0, `address` TEXT NOT NULL, `lat` REAL, `lng` REAL, `prins_store_id` INTEGER, `closed` INTEGER, PRIMARY KEY(`id`))");
        // Users are keyed by cardNum. has_children has no NOT NULL, so it can hold null, while
        // consent cannot.
        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`cardNum` TEXT NOT NULL, `name` TEXT NOT NULL, `lastname` TEXT NOT NULL, `degree` TEXT NOT NULL, `birthday` TEXT NOT NULL, `email` TEXT NOT NULL, `phone` TEXT NOT NULL, `street` TEXT NOT NULL, `cityNo` TEXT NOT NULL, `streetNo` TEXT NOT NULL, `city` TEXT NOT NULL, `zip` TEXT NOT NULL, `country` TEXT NOT NULL, `pointsActual` INTEGER NOT NULL, `periodStart` TEXT NOT NULL, `pointsStandart` INTEGER NOT NULL, `pointsTransfer` INTEGER NOT NULL, `pointsReturned` INTEGER NOT NULL, `pointsPrevious` INTEGER NOT NULL, `pointsExtra` INTEGER NOT NULL, `smsNl` TEXT NOT NULL, `emailNl` TEXT NOT NULL, `has_children` INTEGER DEFAULT 0, `consent` INTEGER NOT NULL DEFAULT 0, `sex` TEXT NOT NULL, PRIMARY KEY(`cardNum`))");
        // With AUTOINCREMENT, SQLite never hands out an id again after its row is deleted, both
        // here and in BonusVoucher.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MoneyVoucher` (`barcode` TEXT NOT NULL, `credit` TEXT NOT NULL, `value` TEXT NOT NULL, `currency` TEXT NOT NULL, `valid_from` TEXT NOT NULL, `valid_to` TEXT NOT NULL, `status` TEXT NOT NULL, `voucher_type` TEXT, `brochure_url` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `BonusVoucher` (`title` TEXT NOT NULL, `conditions` TEXT NOT NULL, `barcode` TEXT NOT NULL, `date_from` TEXT NOT NULL, `date_to` TEXT NOT NULL, `status` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Child rows are keyed by name and birthDate alone, so inserting a pair that already
        // exists conflicts whatever its userId is. Deleting a User row removes every Child row
        // whose userId equals that cardNum, but only once foreign keys are on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Child` (`userId` TEXT NOT NULL, `name` TEXT NOT NULL, `birthDate` TEXT NOT NULL, PRIMARY KEY(`name`, `birthDate`), FOREIGN KEY(`userId`) REFERENCES `User`(`cardNum`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This table holds a single row. INSERT OR REPLACE on id 42 overwrites that row rather
        // than adding another. On open, Room compares the stored hash with the identity hash
        // passed to RoomOpenHelper below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e8cf6c7fa68e4a2fadb3bd26f4095b04')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Room runs this when it recreates the database instead of migrating it. It drops all six
        // tables and then notifies the callbacks, and createAllTables follows.
        db.execSQL("DROP TABLE IF EXISTS `CityStore`");
        db.execSQL("DROP TABLE IF EXISTS `Store`");
        db.execSQL("DROP TABLE IF EXISTS `User`");
        db.execSQL("DROP TABLE IF EXISTS `MoneyVoucher`");
        db.execSQL("DROP TABLE IF EXISTS `BonusVoucher`");
        db.execSQL("DROP TABLE IF EXISTS `Child`");
        // mCallbacks is read once into a local, so the null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // For a new file this runs after createAllTables, so callbacks that receive onCreate can
        // already write to every table.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database is stored before the tracker and the callbacks run, because both use this
        // RoomDatabase with the connection open.
        mDatabase = db;
        // Child's foreign key on User(cardNum) deletes a user's children with the user; SQLite
        // enforces it only with this pragma on.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection, so writes to the tables listed in
        // createInvalidationTracker reach observers.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before the migrations. It removes any FTS sync triggers Room may have left,
        // although none of the six tables here is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Runs after a migration and when a database has no room_master_table yet. Each table read
      // from the database must equal the expected one: same columns (type affinity, NOT NULL,
      // primary key position, and the default where one is expected), foreign keys and indices.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each Column takes the name, type affinity, NOT NULL flag, position in the primary key
        // (1-based, with 0 meaning not part of the key), expected default and origin. For example,
        // id is TEXT, NOT NULL, and the first key column.
        final HashMap<String, TableInfo.Column> _columnsCityStore = new HashMap<String, TableInfo.Column>(2);
        _columnsCityStore.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityStore.put("city_name", new TableInfo.Column("city_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCityStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCityStore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCityStore = new TableInfo("CityStore", _columnsCityStore, _foreignKeysCityStore, _indicesCityStore);
        // TableInfo.read builds the actual table from the database itself. On any difference, the
        // method returns a failed result that carries both descriptions, and Room then refuses to
        // open the database.
        final TableInfo _existingCityStore = TableInfo.read(db, "CityStore");
        if (!_infoCityStore.equals(_existingCityStore)) {
          return new RoomOpenHelper.ValidationResult(false, "CityStore(cz.fensarix.app.data.db.entity.CityStore).\n"
                  + " Expected:\n" + _infoCityStore + "\n"
                  + " Found:\n" + _existingCityStore);
        }

        // The capacity of 30 equals the number of Store columns put below, so the map never needs
        // to grow.
        final HashMap<String, TableInfo.Column> _columnsStore = new HashMap<String, TableInfo.Column>(30);
        _columnsStore.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("city_store_id", new TableInfo.Column("city_store_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("web", new TableInfo.Column("web", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("open_monday", new TableInfo.Column("open_monday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("open_tuesday", new TableInfo.Column("open_tuesday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("open_wednesday", new TableInfo.Column("open_wednesday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("open_thursday", new TableInfo.Column("open_thursday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("open_friday", new TableInfo.Column("open_friday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("open_saturday", new TableInfo.Column("open_saturday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("open_sunday", new TableInfo.Column("open_sunday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_women", new TableInfo.Column("section_women", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_underwear", new TableInfo.Column("section_underwear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_men", new TableInfo.Column("section_men", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_kids", new TableInfo.Column("section_kids", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_food", new TableInfo.Column("section_food", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_coffee", new TableInfo.Column("section_coffee", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_cafe", new TableInfo.Column("section_cafe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // These five columns expect the default "0". A file upgraded by Migration3to4 has Default
        // 0, so it matches. If one of these columns had been added without a default, the found
        // default would be null, the tables would compare unequal and validation would fail.
        _columnsStore.put("section_dry_food", new TableInfo.Column("section_dry_food", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_cosmetics", new TableInfo.Column("section_cosmetics", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_frozen_food", new TableInfo.Column("section_frozen_food", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_bakery", new TableInfo.Column("section_bakery", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("section_household_goods", new TableInfo.Column("section_household_goods", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lat, lng, prins_store_id and closed expect NOT NULL to be false, which matches
        // createAllTables creating them without NOT NULL.
        _columnsStore.put("lat", new TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("lng", new TableInfo.Column("lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("prins_store_id", new TableInfo.Column("prins_store_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStore.put("closed", new TableInfo.Column("closed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStore = new TableInfo("Store", _columnsStore, _foreignKeysStore, _indicesStore);
        final TableInfo _existingStore = TableInfo.read(db, "Store");
        if (!_infoStore.equals(_existingStore)) {
          return new RoomOpenHelper.ValidationResult(false, "Store(cz.fensarix.app.data.db.entity.Store).\n"
                  + " Expected:\n" + _infoStore + "\n"
                  + " Found:\n" + _existingStore);
        }

        // User has 25 columns, and cardNum is its only key column.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(25);
        _columnsUser.put("cardNum", new TableInfo.Column("cardNum", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastname", new TableInfo.Column("lastname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("degree", new TableInfo.Column("degree", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("birthday", new TableInfo.Column("birthday", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("street", new TableInfo.Column("street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("cityNo", new TableInfo.Column("cityNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("streetNo", new TableInfo.Column("streetNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("zip", new TableInfo.Column("zip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("pointsActual", new TableInfo.Column("pointsActual", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("periodStart", new TableInfo.Column("periodStart", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("pointsStandart", new TableInfo.Column("pointsStandart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("pointsTransfer", new TableInfo.Column("pointsTransfer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("pointsReturned", new TableInfo.Column("pointsReturned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("pointsPrevious", new TableInfo.Column("pointsPrevious", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("pointsExtra", new TableInfo.Column("pointsExtra", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("smsNl", new TableInfo.Column("smsNl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("emailNl", new TableInfo.Column("emailNl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // has_children expects NOT NULL to be false with default "0", exactly as Migration2to3
        // adds it. consent expects NOT NULL to be true. A file in which either flag differed would
        // fail here.
        _columnsUser.put("has_children", new TableInfo.Column("has_children", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("consent", new TableInfo.Column("consent", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("sex", new TableInfo.Column("sex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(db, "User");
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(cz.fensarix.app.data.db.entity.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }

        // MoneyVoucher's id is listed last but has key position 1. The position follows the order
        // of columns in the primary key, not the order of columns in the table.
        final HashMap<String, TableInfo.Column> _columnsMoneyVoucher = new HashMap<String, TableInfo.Column>(10);
        _columnsMoneyVoucher.put("barcode", new TableInfo.Column("barcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoneyVoucher.put("credit", new TableInfo.Column("credit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoneyVoucher.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoneyVoucher.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoneyVoucher.put("valid_from", new TableInfo.Column("valid_from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoneyVoucher.put("valid_to", new TableInfo.Column("valid_to", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoneyVoucher.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // voucher_type and brochure_url are the only nullable MoneyVoucher columns, which matches
        // their bare TEXT in both createAllTables and Migration4to5.
        _columnsMoneyVoucher.put("voucher_type", new TableInfo.Column("voucher_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoneyVoucher.put("brochure_url", new TableInfo.Column("brochure_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoneyVoucher.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMoneyVoucher = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMoneyVoucher = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMoneyVoucher = new TableInfo("MoneyVoucher", _columnsMoneyVoucher, _foreignKeysMoneyVoucher, _indicesMoneyVoucher);
        final TableInfo _existingMoneyVoucher = TableInfo.read(db, "MoneyVoucher");
        if (!_infoMoneyVoucher.equals(_existingMoneyVoucher)) {
          return new RoomOpenHelper.ValidationResult(false, "MoneyVoucher(cz.fensarix.app.data.db.entity.VoucherMoney).\n"
                  + " Expected:\n" + _infoMoneyVoucher + "\n"
                  + " Found:\n" + _existingMoneyVoucher);
        }

        // BonusVoucher expects seven columns. id is its only key column and every column is NOT
        // NULL, as Migration4to5 creates them.
        final HashMap<String, TableInfo.Column> _columnsBonusVoucher = new HashMap<String, TableInfo.Column>(7);
        _columnsBonusVoucher.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusVoucher.put("conditions", new TableInfo.Column("conditions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusVoucher.put("barcode", new TableInfo.Column("barcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusVoucher.put("date_from", new TableInfo.Column("date_from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusVoucher.put("date_to", new TableInfo.Column("date_to", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusVoucher.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusVoucher.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBonusVoucher = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBonusVoucher = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBonusVoucher = new TableInfo("BonusVoucher", _columnsBonusVoucher, _foreignKeysBonusVoucher, _indicesBonusVoucher);
        final TableInfo _existingBonusVoucher = TableInfo.read(db, "BonusVoucher");
        if (!_infoBonusVoucher.equals(_existingBonusVoucher)) {
          return new RoomOpenHelper.ValidationResult(false, "BonusVoucher(cz.fensarix.app.data.db.entity.VoucherBonus).\n"
                  + " Expected:\n" + _infoBonusVoucher + "\n"
                  + " Found:\n" + _existingBonusVoucher);
        }

        final HashMap<String, TableInfo.Column> _columnsChild = new HashMap<String, TableInfo.Column>(3);
        _columnsChild.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // name is key position 1 and birthDate is key position 2, matching the order in PRIMARY
        // KEY(name, birthDate). userId is at position 0, so it is not part of the key.
        _columnsChild.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChild.put("birthDate", new TableInfo.Column("birthDate", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChild = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action (CASCADE), the ON UPDATE
        // action (NO ACTION), the local columns and the referenced columns. A Child table whose
        // key lacks CASCADE would compare unequal and fail.
        _foreignKeysChild.add(new TableInfo.ForeignKey("User", "CASCADE", "NO ACTION", Arrays.asList("userId"), Arrays.asList("cardNum")));
        final HashSet<TableInfo.Index> _indicesChild = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChild = new TableInfo("Child", _columnsChild, _foreignKeysChild, _indicesChild);
        final TableInfo _existingChild = TableInfo.read(db, "Child");
        if (!_infoChild.equals(_existingChild)) {
          return new RoomOpenHelper.ValidationResult(false, "Child(cz.fensarix.app.data.db.entity.Child).\n"
                  + " Expected:\n" + _infoChild + "\n"
                  + " Found:\n" + _existingChild);
        }
        // Reached only when all six tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e8cf6c7fa68e4a2fadb3bd26f4095b04", "b83f3a08fb35ee9548959af5416a4cd3");
    // The callback here is the RoomOpenHelper built above, so creating, upgrading and opening the
    // file all pass through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the builder decides which SQLite implementation
    // opens the file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views. These names must be the SQL table names, such as
    // MoneyVoucher rather than the VoucherMoney entity class, or observers of that table would
    // hear nothing.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CityStore","Store","User","MoneyVoucher","BonusVoucher","Child");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through RoomDatabase rather than on _db, so its own transaction
      // bookkeeping applies to these deletes.
      super.beginTransaction();
      // Foreign keys are checked at commit, so the order of the deletes does not matter.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `CityStore`");
      _db.execSQL("DELETE FROM `Store`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `MoneyVoucher`");
      _db.execSQL("DELETE FROM `BonusVoucher`");
      _db.execSQL("DELETE FROM `Child`");
      super.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful was reached. If any DELETE throws, all six tables
      // keep their rows.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file so that VACUUM can shrink
      // it. The cursor is closed straight away because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when a caller's outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs, so RoomDatabase can
    // check them against the converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CityStoreDao.class, CityStoreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VoucherMoneyDao.class, VoucherMoneyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VoucherBonusDao.class, VoucherBonusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChildDao.class, ChildDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty because there are no automatic migrations and so no specs to supply.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // The migrations are the manual ones in Migrations.kt, added by the builder; there are no
  // automatic ones.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public CityStoreDao cityStoreDao() {
    // The fast path takes no lock once the DAO exists. Only the first calls enter the block.
    if (_cityStoreDao != null) {
      return _cityStoreDao;
    } else {
      // All five getters lock on the database itself. The second null check stops two threads that
      // both passed the first check from building two DAOs.
      synchronized(this) {
        if(_cityStoreDao == null) {
          _cityStoreDao = new CityStoreDao_Impl(this);
        }
        return _cityStoreDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    // The same double-checked scheme as cityStoreDao applies, with _userDao as the cached value.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public VoucherMoneyDao moneyVouchersDao() {
    // The same double-checked scheme applies, caching the money-voucher DAO in _voucherMoneyDao.
    if (_voucherMoneyDao != null) {
      return _voucherMoneyDao;
    } else {
      synchronized(this) {
        if(_voucherMoneyDao == null) {
          _voucherMoneyDao = new VoucherMoneyDao_Impl(this);
        }
        return _voucherMoneyDao;
      }
    }
  }

  @Override
  public VoucherBonusDao bonusVouchersDao() {
    // The same double-checked scheme applies, caching the bonus-voucher DAO in _voucherBonusDao.
    if (_voucherBonusDao != null) {
      return _voucherBonusDao;
    } else {
      synchronized(this) {
        if(_voucherBonusDao == null) {
          _voucherBonusDao = new VoucherBonusDao_Impl(this);
        }
        return _voucherBonusDao;
      }
    }
  }

  @Override
  public ChildDao childDao() {
    // The same double-checked scheme applies, caching the Child DAO in _childDao.
    if (_childDao != null) {
      return _childDao;
    } else {
      synchronized(this) {
        if(_childDao == null) {
          _childDao = new ChildDao_Impl(this);
        }
        return _childDao;
      }
    }
  }
}
