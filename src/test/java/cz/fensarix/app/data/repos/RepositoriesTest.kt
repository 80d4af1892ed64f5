/*
 * Calls the repositories against the responses AppRule supplies and checks what the app makes of
 * them. The login body maps to a User and back to a change request, and error responses turn into
 * dialog titles. Stores are saved and grouped, vouchers are fetched and kept in Room, purchases
 * page by offset, and sections depend on the stored user. logIn() writes the card and names into
 * DataStorage before the voucher and purchase tests.
 */
package cz.fensarix.app.data.repos

import cz.fensarix.app.AppRule
import cz.fensarix.app.R
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.db.mappers.VoucherBonusMapper
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.model.request.UserChangeRequest
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.HttpExceptionHandler
import cz.fensarix.app.tools.isDami
import cz.fensarix.app.tools.throwIfNotSuccessful
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    @get:Rule
    val app = AppRule()

    private val card = "2900000000018"

    /**
     * Returns the HttpException that throwIfNotSuccessful raises. A successful response instead
     * throws an AssertionError, which is not caught here and fails the test.
     */
    private suspend fun failure(call: suspend () -> HttpResponse): HttpException =
        try {
            call().throwIfNotSuccessful()
            throw AssertionError("no failure")
        } catch (e: HttpException) {
            e
        }

    /**
     * The qualified this is needed because inside apply, card means DataStorage's own property.
     */
    private fun logIn() = app.get<DataStorage>().apply { card = this@RepositoriesTest.card; name = "Jana"; lastname = "Nováková" }

    @Test
    fun loginReturnsTheUserThatMapsToTheDatabaseAndBack() = runBlocking {
        val response = app.get<PrinsRepo>().login(card, "Jana", "Nováková")
        val user = response.body<UserAPI>().toUser()
        assertEquals(card, user.cardNum)
        // The birthday comes back in the "dd. MM. yyyy" form with spaces.
        assertEquals("12. 04. 1988", user.birthday)
        assertEquals(240, user.pointsActual)
        // The sum 50 + 180 + 20 - 10 = 240 equals pointsActual above.
        assertEquals(50 + 180 + 20 - 10, user.totalPoints())
        assertTrue(user.consent)

        val change = Json.encodeToString(UserChangeRequest.serializer(), response.body<UserAPI>().toUserChange())
        // The JSON is searched as text to confirm that street and city numbers carry over under
        // the StreetNo and CityNo keys.
        assertTrue(change, change.contains("\"StreetNo\":\"12\"") && change.contains("\"CityNo\":\"740\""))
    }

    @Test
    fun errorsMapToTheirDialogs() = runBlocking {
        val repo = app.get<PrinsRepo>()
        // Each handler variant gives its own title. A wrong last name under forLogin gives
        // login_failed, while the two other cards give inactive and invalid under the default
        // handler.
        assertEquals(R.string.login_failed,
            HttpExceptionHandler.forLogin().process(failure { repo.login(card, "Jana", "Novak") }).title)
        assertEquals(R.string.api_error_card_inactive,
            HttpExceptionHandler().process(failure { repo.login("2900000000025", "Petr", "Svoboda") }).title)
        assertEquals(R.string.api_error_card_invalid,
            HttpExceptionHandler().process(failure { repo.login("2900000000032", "Eva", "Dvořáková") }).title)
        assertEquals(R.string.api_error_email_not_found_title,
            HttpExceptionHandler.forForgotten().process(failure { repo.email("nobody@example.com") }).title)
        // Registering with these details fails as an existing card.
        val existing = UserChangeRequest(name = "Jana", lastname = "Nová", birthDay = "1990-01-01", email = "jana@example.com",
            phone = "+420601000009", street = "Dlouhá", streetNo = "1", city = "Praha", zip = "11000", country = "CZ", consent = "Y")
        assertEquals(R.string.api_error_card_exists_title,
            HttpExceptionHandler.forRegister().process(failure { repo.signUp(existing) }).title)

        // infoPage throws instead of returning a response, so the exception is caught here. isDami
        // marks it, and it gets the unknown-Dami title.
        val page = try { app.get<DamiRepo>().infoPage(999); null } catch (e: HttpException) { e }!!
        assertTrue(page.isDami())
        assertEquals(R.string.api_error_unknown_dami_title, HttpExceptionHandler().process(page).title)
    }

    @Test
    fun storesAreSavedAndShownOpenGroupedWithTheEShopLast() = runBlocking {
        val repo = app.get<StoreRepo>()
        repo.fetchAndSaveStores()
        val stores = repo.stores.first()
        // The map keeps its order: Praha first, E-shop last.
        assertEquals(listOf("Praha", "E-shop"), stores.keys.toList())
        assertEquals(listOf("Praha Dlouhá", "Praha Chodov"), stores["Praha"]!!.map { it.name })
        assertEquals("Praha Chodov", repo.storeById(8)?.name)
    }

    @Test
    fun vouchersActiveHistoryCountAndRoom() = runBlocking {
        logIn()
        val repo = app.get<VoucherRepo>()
        // Each fetch returns the list and whether more remain: one active voucher, and nothing
        // further.
        val (active, moreActive) = repo.fetchBonusVouchers(onlyActive = true)
        assertEquals(listOf("10 % off food"), active.map { it.title })
        assertFalse(moreActive)
        // Without the filter, the history gives the statuses R and then E.
        assertEquals(listOf("R", "E"), repo.fetchBonusVouchers(onlyActive = false).first.map { it.status })
        assertEquals(1, repo.fetchMoneyVouchers(onlyActive = true).first.size)
        assertEquals(1, repo.fetchVoucherCount().bonusVouchersCount)

        // The saved active vouchers come back from the bonusVouchers() flow, and clear() empties
        // it.
        repo.saveBonus(VoucherBonusMapper.bonusVouchers(active), replace = true)
        assertEquals(listOf("10 % off food"), repo.bonusVouchers().first().map { it.title })
        repo.clear()
        assertTrue(repo.bonusVouchers().first().isEmpty())
    }

    @Test
    fun purchasesPageByOffsetAndSectionsFollowTheChildrenFlag() = runBlocking {
        logIn()
        val prins = app.get<PrinsRepo>()
        assertEquals(5, prins.fetchPurchase().size)
        // Offset 4 skips four of the five purchases, which leaves one.
        assertEquals(1, prins.fetchPurchase(offset = 4).size)
        // The last purchase's receipt number gives two detail lines.
        assertEquals(2, prins.fetchPurchaseDetail(prins.fetchPurchase().last().rcptNum).size)

        val dami = app.get<DamiRepo>()
        // Kids is missing until a user from login is stored in Room, so the sections follow the
        // stored user's data.
        assertFalse(dami.sections().any { it.name == "Kids" })
        app.get<UserDao>().insertUser(prins.login(card, "Jana", "Nováková").body<UserAPI>().toUser())
        assertTrue(dami.sections().any { it.name == "Kids" })
        // The downloaded bytes start with the %PDF header.
        assertTrue(String(dami.pdfDetail(dami.inspirations().first { it.pdf != null }.pdf!!)).startsWith("%PDF"))
    }
}
