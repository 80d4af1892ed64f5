/*
 * Defines the Room migrations that step the schema from version 2 to version 5, each running raw
 * SQL on the open database. Room chains them by their start and end versions, so an upgrade from 2
 * runs all three in order. After the last one, Room checks the tables against the entity classes
 * and refuses to open the database on any mismatch.
 */
package cz.fensarix.app.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val Migration2to3 = object : Migration(2, 3) {

    // The new Child table's key is name plus birthDate, so that pair is unique across all users;
    // each row points at a User by cardNum and is declared ON DELETE CASCADE.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Modify the User table
        database.execSQL("ALTER TABLE `User` ADD COLUMN `has_children` INTEGER DEFAULT 0")
        // SQLite accepts a NOT NULL column in ALTER TABLE ADD COLUMN only with a non-null default,
        // so existing users get consent 0, while has_children stays nullable.
        database.execSQL("ALTER TABLE `User` ADD COLUMN `consent` INTEGER NOT NULL DEFAULT 0")

        // Create the new Child table
        database.execSQL("CREATE TABLE IF NOT EXISTS `Child` (`userId` TEXT NOT NULL, `name` TEXT NOT NULL, `birthDate` TEXT NOT NULL, PRIMARY KEY(`name`, `birthDate`), FOREIGN KEY(`userId`) REFERENCES `User`(`cardNum`) ON UPDATE NO ACTION ON DELETE CASCADE)")
    }
}

val Migration3to4 = object : Migration(3, 4) {
    // Each new section flag is NOT NULL with default 0, so every existing store reads as having
    // none of the five sections until its row is written again.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Add new columns to the Store table
        database.execSQL("Alter Table `Store` Add Column `section_dry_food` INTEGER NOT NULL Default 0")
        database.execSQL("Alter Table `Store` Add Column `section_cosmetics` INTEGER NOT NULL Default 0")
        database.execSQL("Alter Table `Store` Add Column `section_frozen_food` INTEGER NOT NULL Default 0")
        database.execSQL("Alter Table `Store` Add Column `section_bakery` INTEGER NOT NULL Default 0")
        database.execSQL("Alter Table `Store` Add Column `section_household_goods` INTEGER NOT NULL Default 0")
    }
}

/**
 * Migration from version 4 to 5 - Recreate Voucher Tables
 *
 * This migration drops the old voucher tables and creates the new ones
 * without copying any data over.
 */
val Migration4to5 = object : Migration(4, 5) {
    // The old tables are dropped because the new ones take other names, BonusVoucher and
    // MoneyVoucher, which the voucher DAOs query; every column here must match the entity classes
    // exactly, or Room's check after migrating fails.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Drop old tables
        database.execSQL("Drop Table `VoucherBonus`")
        database.execSQL("Drop Table `VoucherMoney`")

        // Create the new BonusVoucher table
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `BonusVoucher` (" +
                    "`title` TEXT NOT NULL, " +
                    "`conditions` TEXT NOT NULL, " +
                    "`barcode` TEXT NOT NULL, " +
                    "`date_from` TEXT NOT NULL, " +
                    "`date_to` TEXT NOT NULL, " +
                    "`status` TEXT NOT NULL, " +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                    ")"
        )

        // Create the new MoneyVoucher table
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `MoneyVoucher` (" +
                    "`barcode` TEXT NOT NULL, " +
                    "`credit` TEXT NOT NULL, " +
                    "`value` TEXT NOT NULL, " +
                    "`currency` TEXT NOT NULL, " +
                    "`valid_from` TEXT NOT NULL, " +
                    "`valid_to` TEXT NOT NULL, " +
                    "`status` TEXT NOT NULL, " +
                    "`voucher_type` TEXT, " +
                    "`brochure_url` TEXT, " +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                    ")"
        )
    }
}
