package cz.fensarix.app.ui.register

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import cz.fensarix.app.AppRule
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.model.request.UserChangeRequest
import cz.fensarix.app.data.model.response.CardResponse
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.settle
import io.ktor.client.call.body
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowDialog

/**
 * What a device has that this host, with a new Koin for each test in one JVM, has not:
 * - The Compose test rule runs the screens' effects (rememberCoroutineScope) on an unconfined test
 *   dispatcher, so a collector that a view model's flow resumes goes on, and navigates, on the view
 *   model's background thread, where on a device it goes on on the main thread. The lifecycle's
 *   main-thread check takes that thread for the main one while a test runs.
 */
@OptIn(KoinInternalApi::class)
class UiHostRule : ExternalResource() {
    override fun before() {
        val default = DefaultTaskExecutor()
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = default.executeOnDiskIO(runnable)
            override fun postToMainThread(runnable: Runnable) = default.postToMainThread(runnable)
            override fun isMainThread() = true
        })
    }

    override fun after() = ArchTaskExecutor.getInstance().setDelegate(null)
}

/** Types into the form field with the given label. */
fun ComposeTestRule.type(label: String, text: String) = onNodeWithText(label).performScrollTo().performTextInput(text)

/** Clicks the clickable node with the given text, scrolled to if it sits in a scrolled column. */
fun ComposeTestRule.click(text: String, scroll: Boolean = true) {
    onNode(hasText(text) and hasClickAction()).apply { if (scroll) performScrollTo() }.performClick()
    settle(this, 300)
}

/** Opens the date field with the given label and picks the date in the date picker. */
fun ComposeTestRule.pickDate(label: String, year: Int, month: Int, day: Int, index: Int = 0) {
    onAllNodesWithText(label)[index].performScrollTo().performClick()
    waitForIdle()
    (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
        updateDate(year, month, day)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
    waitForIdle()
}

/** The card holder logged in as LoginVM leaves one: card and names stored, the user and children in the DB. */
fun AppRule.logIn(card: String, name: String, lastname: String) = runBlocking {
    val storage = get<DataStorage>()
    storage.setFirstStart(false)
    storage.card = card
    storage.name = name
    storage.lastname = lastname
    val user = get<PrinsRepo>().login(card, name, lastname).body<UserAPI>()
    get<UserDao>().insertUser(user.toUser())
    get<ChildDao>().insertChildren(user.children.orEmpty().map { it.toChild(user.cardNo.toString()) })
}

/** Jana (stubs/data/cards.json), with a child on her card. */
fun AppRule.logInJana() = logIn("2900000000018", "Jana", "Nováková")

fun AppRule.onServer(card: String, name: String, lastname: String): UserAPI =
    runBlocking { get<PrinsRepo>().login(card, name, lastname).body() }

fun AppRule.janaOnServer() = onServer("2900000000018", "Jana", "Nováková")

/** A new card on the server for Karel, who has not said whether he has children; its number. */
fun AppRule.newCardForKarel(): String = runBlocking {
    val request = UserChangeRequest(name = "Karel", lastname = "Dvořák", birthDay = "1990-05-14", email = "karel@example.com",
        phone = "+420601000002", street = "", streetNo = "", city = "", zip = "", country = "CZ", consent = "N")
    get<PrinsRepo>().signUp(request).body<CardResponse>().card
}
