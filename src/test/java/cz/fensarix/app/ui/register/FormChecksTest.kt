/*
 * Calls UserManageVM and ChildrenVM straight from AppRule, without UI, to pin down the order in
 * which their checks fire. Each attempt returns a flow that sent reads. A value such as false or
 * Unit means the attempt ended there, and null means it asked for a dialog through getDialogs or
 * sent nothing in time. Each field is a pair of text and error flag. The tests set a field with
 * the flag false and read the flag after each attempt.
 */
package cz.fensarix.app.ui.register

import androidx.compose.runtime.mutableStateOf
import cz.fensarix.app.AppRule
import cz.fensarix.app.R
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.logIn
import cz.fensarix.app.ui.base.Failure
import cz.fensarix.app.ui.children.ChildrenVM
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The checks of the user form (UserManageVM) and of the children rows (ChildrenVM), in their order. */
@RunWith(RobolectricTestRunner::class)
class FormChecksTest {
    @get:Rule
    val app = AppRule()

    /** The flow's first value, or null when it ends or waits without one (a dialog was asked for instead). */
    private fun <T> Flow<T>.sent(millis: Long = 300): T? = runBlocking { withTimeoutOrNull(millis) { firstOrNull() } }

    /**
     * A child row as ChildrenVM takes it: the name and its error flag, the date and its error
     * flag, and a third flag that the age check sets.
     */
    private fun row(name: String, date: String) = Triple(mutableStateOf(name to false), mutableStateOf(date to false), mutableStateOf(false))

    @Test
    fun registrationChecksFieldsEmailPhoneAgeConsentThenTheServer() {
        val vm = app.get<UserManageVM>()
        // With every field empty, one attempt flags the name, last name, e-mail and phone
        // together.
        assertEquals(false, vm.attemptUserRegister().sent())
        assertEquals(listOf(true, true, true, true), listOf(vm.name, vm.lastName, vm.email, vm.phoneNumber).map { it.value.second })

        vm.name.value = "Karel" to false
        vm.lastName.value = "Dvořák" to false
        vm.email.value = "karel@example" to false
        vm.phoneNumber.value = "123" to false
        // The bad e-mail is flagged while the phone "123" is not, so the e-mail check stops the
        // attempt before the phone is checked.
        assertEquals(false, vm.attemptUserRegister().sent())
        assertTrue(vm.email.value.second)
        assertFalse(vm.phoneNumber.value.second)

        vm.email.value = "jana@example.com" to false
        assertEquals(false, vm.attemptUserRegister().sent())
        assertTrue(vm.phoneNumber.value.second)

        // a Slovak number without its prefix passes the phone check too
        vm.phonePreNumber.value = "" to false
        vm.phoneNumber.value = "0905123456" to false
        assertNull(vm.attemptUserRegister().sent())
        // The field checks have passed, and the next stop is the birth-date dialog.
        assertSame(UserManageVM.Dialogs.BirthDate, vm.getDialogs().value)

        // +420 by default; the birth date is today until one is picked
        vm.phonePreNumber.value = "+420" to false
        vm.phoneNumber.value = "601000002" to false
        assertNull(vm.attemptUserRegister().sent())
        assertSame(UserManageVM.Dialogs.BirthDate, vm.getDialogs().value)
        // attemptUserSave stops at the same birth-date dialog.
        assertNull(vm.attemptUserSave().sent())
        assertSame(UserManageVM.Dialogs.BirthDate, vm.getDialogs().value)

        // Once a birth date is set, the consent check comes next and asks for the HaveToAgree
        // dialog.
        vm.birthDate.value = "14. 05. 1990" to false
        assertNull(vm.attemptUserRegister().sent())
        assertSame(UserManageVM.Dialogs.HaveToAgree, vm.getDialogs().value)

        // the e-mail already has a card: the server's 400 with code 2
        vm.agree.value = true
        // The registration flow is collected in a child coroutine, since it reaches the server.
        // The test waits up to 5000 ms for the Custom dialog and then cancels the collection.
        val dialog = runBlocking {
            val registering = launch { vm.attemptUserRegister().collect {} }
            withTimeout(5000) { vm.getDialogs().first { it is UserManageVM.Dialogs.Custom } }.also { registering.cancel() }
        } as UserManageVM.Dialogs.Custom
        assertEquals(R.string.api_error_card_exists_title to R.string.api_error_card_exists_message, dialog.title to dialog.message)
        // A refused registration leaves no card stored.
        assertNull(app.get<DataStorage>().card)
    }

    @Test
    fun childRowsAreCheckedBeforeTheyAreHandedOn() {
        val vm = app.get<ChildrenVM>()
        var handed: List<Any>? = null
        // eliska is complete, noName lacks only its name, tooOld is born in 2005, and blank has
        // neither field.
        val eliska = row("Eliška", "01. 06. 2019")
        val noName = row("", "10. 03. 2021")
        val tooOld = row("Petr", "01. 01. 2005")
        val blank = row("", "")

        // A missing name next to a date is flagged, but a fully blank row is not.
        assertNull(vm.submitChildren(mutableListOf(eliska, noName, blank)) { handed = it }.sent())
        assertTrue(noName.first.value.second)
        assertFalse(blank.first.value.second)

        noName.first.value = "Anna" to false
        assertNull(vm.submitChildren(mutableListOf(eliska, noName, tooOld, blank)) { handed = it }.sent())
        // The 2005 date sets both the date flag and the third flag, and nothing is handed on while
        // any row fails.
        assertTrue(tooOld.second.value.second && tooOld.third.value)
        assertNull(handed)

        tooOld.second.value = "01. 01. 2020" to false
        vm.submitChildren(mutableListOf(eliska, noName, tooOld, blank)) { handed = it }.sent()
        // The blank row is dropped, and the rest are handed on equal to eliska, noName and tooOld,
        // in that order.
        assertEquals(listOf(eliska, noName, tooOld), handed)
    }

    @Test
    fun aRejectedChildrenUpdateEndsInFailure() {
        // The last name does not match the card, so the update is rejected. sent gets nothing
        // within 3000 ms, and launchState ends as Failure.
        app.get<DataStorage>().apply { card = "2900000000018"; name = "Jana"; lastname = "Wrong" }
        val vm = app.get<ChildrenVM>()
        assertNull(vm.submitChildren(mutableListOf(row("Eliška", "01. 06. 2019")), null).sent(3000))
        assertTrue(vm.launchState.value is Failure)
    }

    @Test
    fun noChildrenIsStoredOnTheCardAndInTheDb() {
        val card = app.newCardForKarel()
        app.logIn(card, "Karel", "Dvořák")
        // saveUserHasChildren returns a nullable flow. Here it is non-null and sends Unit once the
        // answer is stored.
        assertEquals(Unit, app.get<ChildrenVM>().saveUserHasChildren(false)!!.sent(3000))
        assertEquals(false, app.onServer(card, "Karel", "Dvořák").hasChildren)
        assertEquals(false, runBlocking { app.get<UserDao>().getUser()!!.hasChildren })
    }
}
