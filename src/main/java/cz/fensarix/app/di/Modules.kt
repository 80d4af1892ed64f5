/*
 * Wires the app's dependency graph with Koin: the data module registers API clients, a logout use
 * case, repositories, a Room database with its DAOs and a preferences DataStore, and the UI module
 * registers view models. Every get() is resolved by constructor parameter type when the instance
 * is first created, so view models draw their dependencies from the data module's singletons. Both
 * modules are exposed together for startup.
 */
package cz.fensarix.app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.room.Room
import cz.fensarix.app.data.db.MSDatabase
import cz.fensarix.app.data.db.Migration2to3
import cz.fensarix.app.data.db.Migration3to4
import cz.fensarix.app.data.db.Migration4to5
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.preferences.OldPreferencesHelper
import cz.fensarix.app.data.repos.DamiRepo
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.data.repos.StoreRepo
import cz.fensarix.app.data.repos.VoucherRepo
import cz.fensarix.app.data.services.DamiAPI
import cz.fensarix.app.data.services.PrinsAPI
import cz.fensarix.app.data.use_case.LogoutUseCase
import cz.fensarix.app.ui.camera.CameraVM
import cz.fensarix.app.ui.children.ChildrenVM
import cz.fensarix.app.ui.login.LoginVM
import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.main.home.pages.recipes.categories.RecipesVM
import cz.fensarix.app.ui.main.home.pages.recipes.categorydetail.RecipesCategoryVM
import cz.fensarix.app.ui.main.more.MoreVM
import cz.fensarix.app.ui.main.promo.PromoVM
import cz.fensarix.app.ui.main.stores.StoresVM
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.main.user.pages.userpages.vouchers.VoucherDetailVM
import cz.fensarix.app.ui.main.user.pages.userpages.vouchers.VoucherListVM
import cz.fensarix.app.ui.register.UserManageVM
import cz.fensarix.app.ui.walkthrough.WalkthroughVM
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Definitions are only registered here and resolved on demand, so the order of these calls does
 * not affect which dependencies are found.
 */
val dataModule = module {

    api()
    usecases()
    repo()
    db()
    dataStore()
}

val uiModule = module {
    viewModels()
}

/**
 * Both modules must be loaded together because the view models in uiModule resolve their
 * constructor arguments from definitions in dataModule, and resolution would fail at creation time
 * otherwise.
 */
val appModules = listOf(dataModule, uiModule)

/**
 * Each viewModel entry gives every owning screen its own instance, retained across configuration
 * changes, while the get() arguments resolve to shared singletons.
 */
private fun Module.viewModels() {

    viewModel { LoginVM(androidApplication(), get(), get(), get(), get()) }
    viewModel { UserManageVM(androidApplication(), get(), get(), get(), get(), get()) }
    viewModel { ChildrenVM(get(), get(), get(), get()) }
    viewModel { WalkthroughVM(get()) }
    viewModel { CameraVM() }

    viewModel { HomeVM(get(), get(), get()) }
    viewModel { UserVM(get(), get(), get(), get(), get(), get(), get()) }

    viewModel { VoucherListVM(get(), get()) }
    viewModel { VoucherDetailVM(get()) }

    viewModel { RecipesVM(get()) }

    viewModel { PromoVM(get(), get()) }
    viewModel { StoresVM(get()) }
    viewModel { MoreVM(get(), get()) }
    viewModel { RecipesCategoryVM(get()) }
}

private fun Module.usecases() {
    single { LogoutUseCase(get(), get(), get()) }
}

private fun Module.api() {
    single { PrinsAPI(androidApplication()) }
    single { DamiAPI(androidApplication()) }
}

private fun Module.repo() {
    single { PrinsRepo() }
    single { DamiRepo() }
    single { StoreRepo() }
    single { VoucherRepo() }
}

// creates the extension property Context.dataStore
private const val DataStoreName = "MnSDataStore"
/**
 * The preferencesDataStore delegate keeps a single DataStore per process for this name; a second
 * DataStore on the same file would fail at runtime.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(DataStoreName)

private fun Module.dataStore() {
    single { DataStorage(androidApplication().dataStore) }
    // runs the migration of old preferences eagerly when Koin starts
    single(createdAtStart = true) { OldPreferencesHelper(get(), androidApplication()).checkOldPreferences() }
}

private const val DatabaseName = "ms_db.db"

private fun Module.db() {
    // Only the 2→3, 3→4 and 4→5 upgrade paths are provided; any other version change wipes and
    // recreates the database instead of failing.
    single {
        Room.databaseBuilder(androidApplication(), MSDatabase::class.java, DatabaseName)
            .addMigrations(Migration2to3, Migration3to4, Migration4to5)
            .fallbackToDestructiveMigration()
            .build()
    }

    // Each DAO is its own singleton taken from the one database, so the first DAO request also
    // builds the database.
    single { get<MSDatabase>().userDao() }
    single { get<MSDatabase>().childDao() }
    single { get<MSDatabase>().cityStoreDao() }
    single { get<MSDatabase>().bonusVouchersDao() }
    single { get<MSDatabase>().moneyVouchersDao() }
}
