/*
 * Passes incoming Firebase push messages and new tokens to the Exponea SDK. On a new token it also
 * saves the token in DataStorage as unsynced and, when a non-blank card number is stored,
 * subscribes that card through PrinsRepo on an IO coroutine, the same way
 * MyFirebaseInstanceIDService does. The NotificationManager is looked up once, on the first
 * message, and then reused.
 */
package cz.fensarix.app.data.fcm

import android.app.NotificationManager
import com.exponea.sdk.Exponea
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import cz.fensarix.app.data.model.request.SubscribeRequest
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MyFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {

    private val notificationManager: NotificationManager by lazy {
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }
    private val data: DataStorage by inject<DataStorage>()
    private val prinsRepo by inject<PrinsRepo>()

    override fun onMessageReceived(message: RemoteMessage) {
        // Exponea gets only the message's data map, not its notification part.
        Exponea.handleRemoteMessage(applicationContext, message.data, notificationManager)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Exponea.handleNewToken(applicationContext, token)

        // The token goes to Exponea before it is stored locally; the synced flag stays false after
        // the subscribe call.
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

    companion object {
        /**
         * Key name exposed as a constant; no code in this class reads it.
         */
        const val SCREEN_ID = "screenID"
    }
}
