/*
 * Exercises the Room database that AppRule hands out through its user, child, city/store, bonus
 * voucher and money voucher DAOs. It also covers an upgrade from a hand-built version 2 file and a
 * reopen after Room's identity table is dropped. Each test opens the database with open(), which
 * records the instance in db so that close() in @After can shut it. The migration test writes its
 * old file under DbName before the first open, so that file is what Room opens.
 */
package cz.fensarix.app.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import cz.fensarix.app.data.db.entity.Child
import cz.fensarix.app.data.db.entity.CityStore
import cz.fensarix.app.data.db.entity.Store
import cz.fensarix.app.data.db.entity.User
import cz.fensarix.app.data.db.entity.VoucherBonus
import cz.fensarix.app.data.db.entity.VoucherMoney
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import cz.fensarix.app.AppRule
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MSDatabaseTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Set only by open(). It stays null when a test never opens the database, which close() allows
     * for.
     */
    private var db: MSDatabase? = null
    /**
     * The migration test writes its version 2 file under this name. Room must open the same file
     * for the migrated rows to be there.
     */
    private val DbName = "ms_db.db"

    @get:Rule
    val app = AppRule()

    // As di/Modules.kt wires it
    private fun open() = app.get<MSDatabase>().also { db = it }

    @After
    fun close() {
        // Closes the instance that open() last returned.
        db?.close()
    }

    /**
     * Every field is fixed except the card number, so two calls with the same card compare equal.
     */
    private fun user(card: String) = User(card, "Jana", "Nova", "", "1990-01-01", "j@example.com", "1", "Street", "1", "2",
        "Praha", "11000", "CZ", 10, "2024-01-01", 1, 2, 3, 4, 5, "Y", "N", true, true)

    /**
     * Only the id, city and prins_store_id vary. Tests give them different values so that a lookup
     * by id can be told from a lookup by prins id.
     */
    private fun store(id: Long, city: String, prins: Int) = Store(id, city, "Store $id", city, "1", "w", "8-20", "8-20",
        "8-20", "8-20", "8-20", "8-20", "closed", true, false, true, false, false, true, false, true, false, false, true,
        false, "Address", 50.0, 14.0, prins, false)

    @Test
    fun userDaoInsertsReadsFlowsAndClears() = runBlocking {
        val dao = open().userDao()
        val user = user("123").apply { sex = "F" }
        dao.insertUser(user)
        assertEquals(user, dao.getUser())
        assertEquals("F", dao.getUserFlow().first()?.sex)
        // After clear(), both the suspend read and the flow's first emission give null rather than
        // failing.
        dao.clear()
        assertNull(dao.getUser())
        assertNull(dao.getUserFlow().first())
    }

    @Test
    fun childDaoKeepsChildrenPerUserAndCascadesUserDelete() = runBlocking {
        val database = open()
        val dao = database.childDao()
        database.userDao().insertUser(user("1"))
        dao.insertChildren(listOf(Child("1", "Eva", "2015-01-01"), Child("1", "Jan", "2017-01-01")))
        // Eva is inserted a second time for the same user, yet the list below still holds two
        // children, so the repeat adds no row.
        dao.insertChild(Child("1", "Eva", "2015-01-01"))
        assertEquals(listOf("Eva", "Jan"), dao.getChildren("1")?.map { it?.name })
        dao.deleteChildrenForUser("1")
        assertEquals(0, dao.getChildren("1")?.size)
        // A child is written again so the next step can show that clear() on the users removes
        // that user's children as well.
        dao.insertChild(Child("1", "Eva", "2015-01-01"))
        database.userDao().clear()
        assertEquals(0, dao.getChildren("1")?.size)
    }

    @Test
    fun cityStoreDaoInsertsReadsFlowsAndDeletes() = runBlocking {
        val dao = open().cityStoreDao()
        // Cities and stores go in through one call.
        dao.insertStoresWithCities(listOf(CityStore("Praha", "Praha"), CityStore("Brno", "Brno")),
            listOf(store(1, "Praha", 11), store(2, "Brno", 22)))
        // Store 2 is found by 22, its prins_store_id, not by its id.
        assertEquals(store(2, "Brno", 22), dao.storeByID(22))
        // The migration test shows this lookup matches Store's city_store_id column; here only
        // store 1 has Praha.
        assertEquals(listOf(1L), dao.getStoreFromCity("Praha")?.map { it?.id })
        assertEquals(2, dao.getAllStoresFlow().first()?.size)
        dao.deleteAll()
        assertEquals(0, dao.getAllStoresFlow().first()?.size)
        // After deleteAll, a former store id no longer yields a city name.
        assertNull(dao.getCityName(1))
    }

    @Test
    fun bonusVoucherDaoInsertsReadsFlowsAndDeletes() = runBlocking {
        val dao = open().bonusVouchersDao()
        // Both vouchers are built with the same arguments in the id position, and the listing
        // below shows ids 1 and 2. So the database assigns ids in insert order (A gets 1, B gets
        // 2).
        dao.insertBonusVouchers(listOf(VoucherBonus("A", "c", "1", "d1", "d2", "A"), VoucherBonus("B", "c", "2", "d1", "d2", "E")))
        // Read back newest first: B with id 2, then A with id 1.
        assertEquals(listOf(2L to "B", 1L to "A"), dao.getBonusVouchers()?.map { it!!.id to it.title })
        assertEquals(2, dao.getBonusVouchersFlow().first()?.size)
        dao.deleteAll()
        assertEquals(0, dao.getBonusVouchersFlow().first()?.size)
    }

    @Test
    fun moneyVoucherDaoInsertsReadsFlowsAndDeletes() = runBlocking {
        val dao = open().moneyVouchersDao()
        val voucher = VoucherMoney("1", "c", "100", "CZK", "d1", "d2", "A", null, "https://example.com/b.pdf")
        // The two vouchers differ only in barcode. The database gives them ids 1 and 2 in insert
        // order, and the list comes back by descending id, so the expected copies carry those ids.
        dao.insertMoneyVouchers(listOf(voucher, voucher.copy(barcode = "2")))
        assertEquals(listOf(voucher.copy(barcode = "2", id = 2), voucher.copy(id = 1)), dao.getMoneyVouchers())
        assertEquals(2, dao.getMoneyVouchersFlow().first()?.size)
        dao.deleteAll()
        assertEquals(0, dao.getMoneyVouchers()?.size)
    }

    @Test
    fun versionTwoDatabaseMigratesToFiveKeepingRows() = runBlocking {
        // Version 2: Store without the five sections of 3to4, User without has_children and consent, the old voucher tables
        val storeTexts = "city_store_id name city phone web open_monday open_tuesday open_wednesday open_thursday open_friday " +
            "open_saturday open_sunday address"
        // prins_store_id is the last name, so substringBeforeLast(' ') drops it from the NOT NULL
        // integer columns. CREATE TABLE then declares it on its own as a nullable column, next to
        // lat, lng and closed.
        val storeInts = "section_women section_underwear section_men section_kids section_food section_coffee section_cafe prins_store_id"
        val userTexts = "name lastname degree birthday email phone street cityNo streetNo city zip country periodStart smsNl emailNl sex"
        val userInts = "pointsActual pointsStandart pointsTransfer pointsReturned pointsPrevious pointsExtra"
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DbName).apply { parentFile?.mkdirs() }, null).apply {
            execSQL("CREATE TABLE CityStore (id TEXT NOT NULL PRIMARY KEY, city_name TEXT NOT NULL)")
            execSQL("CREATE TABLE Store (id INTEGER NOT NULL PRIMARY KEY, ${columns(storeTexts, "TEXT")}, " +
                "${columns(storeInts.substringBeforeLast(' '), "INTEGER")}, lat REAL, lng REAL, prins_store_id INTEGER, closed INTEGER)")
            // Every User column here is NOT NULL, so the row must fill them all, and insert()
            // does.
            execSQL("CREATE TABLE User (cardNum TEXT NOT NULL PRIMARY KEY, ${columns(userTexts, "TEXT")}, ${columns(userInts, "INTEGER")})")
            // The later inserts of full VoucherBonus and VoucherMoney rows succeed only if the
            // upgrade gives these tables the current columns.
            execSQL("CREATE TABLE VoucherBonus (title TEXT, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            execSQL("CREATE TABLE VoucherMoney (barcode TEXT, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            // The key is the literal text 'city_store_id', the same value insert() writes into
            // Store.city_store_id. That is why getStoreFromCity("city_store_id") finds the store
            // below.
            execSQL("INSERT INTO CityStore VALUES ('city_store_id', 'Praha')")
            execSQL(insert("Store", "id", "1", storeTexts, storeInts))
            execSQL(insert("User", "cardNum", "'9'", userTexts, userInts))
            // With the user version at 2, Room runs its upgrade path on the first open() below.
            version = 2
            close()
        }
        val database = open()
        val user = database.userDao().getUser()!!
        // Each text column holds its own name, so name reads "name" and sex reads "sex".
        // has_children and consent had no value in version 2 and read false.
        assertEquals(listOf("9", "name", "sex", false, false), listOf(user.cardNum, user.name, user.sex, user.hasChildren, user.consent))
        val store = database.cityStoreDao().getStoreFromCity("city_store_id")!!.single()!!
        // prins_store_id holds the 1 written as an integer column, and sectionBakery reads false.
        // closed reads null because the old row never set it.
        assertEquals(listOf<Any?>(1L, 1, false, null), listOf(store.id, store.prinsStoreId, store.sectionBakery, store.closed))
        // Storing a child for card 9 shows the child table exists after the upgrade, alongside the
        // migrated user.
        database.childDao().insertChild(Child("9", "Eva", "2015-01-01"))
        assertEquals(1, database.childDao().getChildren("9")?.size)
        database.bonusVouchersDao().insertBonusVouchers(listOf(VoucherBonus("A", "c", "1", "d1", "d2", "A")))
        database.moneyVouchersDao().insertMoneyVouchers(listOf(VoucherMoney("1", "c", "1", "CZK", "d1", "d2", "A", null, null)))
        assertEquals(1, database.bonusVouchersDao().getBonusVouchers()?.size)
        assertEquals(1, database.moneyVouchersDao().getMoneyVouchers()?.size)
    }

    @Test
    fun newDatabasePassesSchemaValidation() = runBlocking {
        // Without room_master_table, Room checks the tables against onValidateSchema on opening.
        open().openHelper.writableDatabase.execSQL("DROP TABLE room_master_table")
        // Closing makes the next access open the file again, so the check runs at that point.
        db?.close()
        // The read succeeds and finds no user, so the new tables passed the check.
        assertNull(open().userDao().getUser())
    }

    /**
     * For example, columns("a b", "TEXT") gives "a TEXT NOT NULL, b TEXT NOT NULL".
     */
    private fun columns(names: String, type: String) = names.split(" ").joinToString(", ") { "$it $type NOT NULL" }

    // Each text column gets its own name as value, each integer column 1.
    private fun insert(table: String, key: String, value: String, texts: String, ints: String) =
        "INSERT INTO $table ($key, ${texts.replace(' ', ',')}, ${ints.replace(' ', ',')}) VALUES ($value, " +
            texts.split(" ").joinToString(",") { "'$it'" } + ", " + ints.split(" ").joinToString(",") { "1" } + ")"
}
