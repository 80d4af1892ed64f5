package cz.fensarix.app.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.CityStoreDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.db.dao.VoucherBonusDao
import cz.fensarix.app.data.db.dao.VoucherMoneyDao
import cz.fensarix.app.data.db.entity.Child
import cz.fensarix.app.data.db.entity.CityStore
import cz.fensarix.app.data.db.entity.Store
import cz.fensarix.app.data.db.entity.User
import cz.fensarix.app.data.db.entity.VoucherBonus
import cz.fensarix.app.data.db.entity.VoucherMoney

/**
 * Raising version needs a Migration from the previous version, as in Migrations. With
 * exportSchema false, no schema file is written to compare versions.
 */
@Database(
    entities = [CityStore::class, Store::class, User::class, VoucherMoney::class, VoucherBonus::class, Child::class],
    version = 5,
    exportSchema = false
)
/**
 * Room generates the implementation; each abstract method hands out that DAO.
 */
abstract class MSDatabase : RoomDatabase() {
    abstract fun cityStoreDao(): CityStoreDao
    abstract fun userDao(): UserDao
    abstract fun moneyVouchersDao(): VoucherMoneyDao
    abstract fun bonusVouchersDao(): VoucherBonusDao
    abstract fun childDao(): ChildDao
}
