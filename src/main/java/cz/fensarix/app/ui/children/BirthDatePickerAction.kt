package cz.fensarix.app.ui.children

import android.app.DatePickerDialog
import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import cz.fensarix.app.tools.dayMonthYearOrToday
import cz.fensarix.app.tools.fromAppDateOrToday
import cz.fensarix.app.tools.toAppDate
import cz.fensarix.app.tools.toDate

import kotlin.Pair

internal class BirthDatePickerAction(
    private val birthDate: MutableState<Pair<String, Boolean>>,
    private val context: Context,
    private val focus: FocusManager
) : () -> Unit {
    /**
     * Android's DatePickerDialog counts months from 0 (January = 0). Both the month passed in and
     * pickedMonth follow that, so dayMonthYearOrToday and toDate must use the same convention.
     */
    override fun invoke() {
        val (day, month, year) = birthDate.value.first.fromAppDateOrToday.dayMonthYearOrToday()
        DatePickerDialog(
            context,
            { _, pickedYear, pickedMonth, pickedDay ->
                val date = toDate(pickedYear, pickedMonth, pickedDay)
                birthDate.value = date.toAppDate to false
                // Moves focus off the field that opened the dialog.
                focus.clearFocus()
            }, year, month, day
        ).show()
    }
}
