package cz.fensarix.app.ui.main

import androidx.navigation.PopUpToBuilder

/**
 * Saves the state of popped entries so it can be restored later.
 */
private object NavigateProfilePopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.saveState = true
    }
}
