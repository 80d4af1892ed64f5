package cz.fensarix.app.ui.walkthrough

import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.ui.base.ComposeViewModel
import kotlinx.coroutines.flow.Flow

class WalkthroughVM(private val dataStorage: DataStorage) : ComposeViewModel() {

    val loggedIn: Flow<Boolean> = dataStorage.isLoggedIn()

    /**
     * Marks the notification explanation (the last step) as seen, so it is not offered again.
     */
    fun hasSeenNotificationExplanation() {
        dataStorage.hasSeenNotificationExplanation = true
    }
}
