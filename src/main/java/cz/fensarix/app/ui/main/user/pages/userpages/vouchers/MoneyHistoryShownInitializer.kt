package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object MoneyHistoryShownInitializer : () -> MutableState<Boolean> {
    /**
     * Starts false: money history stays hidden until this state is set true.
     */
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
