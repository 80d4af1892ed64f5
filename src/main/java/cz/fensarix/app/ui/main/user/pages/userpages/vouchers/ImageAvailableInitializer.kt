package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ImageAvailableInitializer : () -> MutableState<Boolean> {
    /**
     * Starts false, so the image counts as unavailable until a load succeeds.
     */
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
