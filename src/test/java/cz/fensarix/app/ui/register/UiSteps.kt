package cz.fensarix.app.ui.register

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import cz.fensarix.app.AppRule
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.model.request.UserChangeRequest
import cz.fensarix.app.data.model.response.CardResponse
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.settle
import cz.fensarix.app.waitFor
import io.ktor.client.call.body
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog

/** Types into the form field with the given label, once it is shown. */
fun ComposeTestRule.type(label: String, text: String) = waitFor(hasText(label)).performScrollTo().performTextInput(text)

/** Clicks the clickable node with the given text once it is shown, scrolled to if it sits in a scrolled column. */
fun ComposeTestRule.click(text: String, scroll: Boolean = true) {
    waitFor(hasText(text) and hasClickAction()).apply { if (scroll) performScrollTo() }.performClick()
    settle(this, 300)
}

/** Opens the date field with the given label and picks the date in the date picker. */
fun ComposeTestRule.pickDate(label: String, year: Int, month: Int, day: Int, index: Int = 0) {
    waitFor(hasText(label))
    onAllNodesWithText(label)[index].performScrollTo().performClick()
    waitForIdle()
    (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
        updateDate(year, month, day)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
    waitForIdle()
}

fun AppRule.onServer(card: String, name: String, lastname: String): UserAPI =
    runBlocking { get<PrinsRepo>().login(card, name, lastname).body() }

fun AppRule.janaOnServer() = onServer("2900000000018", "Jana", "Nováková")

/** A new card on the server for Karel, who has not said whether he has children; its number. */
fun AppRule.newCardForKarel(): String = runBlocking {
    val request = UserChangeRequest(name = "Karel", lastname = "Dvořák", birthDay = "1990-05-14", email = "karel@example.com",
        phone = "+420601000002", street = "", streetNo = "", city = "", zip = "", country = "CZ", consent = "N")
    get<PrinsRepo>().signUp(request).body<CardResponse>().card
}
