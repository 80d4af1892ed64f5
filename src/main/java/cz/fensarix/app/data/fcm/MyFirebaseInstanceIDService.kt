/*
 * Handles a refreshed Firebase messaging token by saving it in DataStorage as not yet synced and,
 * when a non-blank card number is stored, subscribing that card through PrinsRepo on an IO
 * coroutine. Both dependencies are resolved from Koin lazily, on first use. Card, name, surname
 * and token are read back from storage when the coroutine runs, so the request uses whatever
 * storage holds at that moment.
 */
package cz.fensarix.app.data.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import cz.fensarix.app.data.model.request.SubscribeRequest
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MyFirebaseInstanceIDService : FirebaseMessagingService(), KoinComponent {

    private val data by inject<DataStorage>()
    private val prinsRepo by inject<PrinsRepo>()

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Marked unsynced here; nothing in this method sets the flag back, even after subscribing.
        data.firebaseTokenSynced = false
        data.firebaseToken = token

        data.card?.let {
            if (it.isNotBlank())
                CoroutineScope(Dispatchers.IO).launch {
                    prinsRepo.subscribe(
                        SubscribeRequest(
                            cardNo = data.card!!.toLong(),
                            name = data.name ?: "",
                            surname = data.lastname ?: "",
                            language = Locale.getDefault().language.uppercase(),
                            firebaseToken = data.firebaseToken ?: "",
                        )
                    )
                }
        }
    }
}
