/*
 * Drives the login screen: it picks the first destination after start, logs in by card number and
 * name, and requests a forgotten-card email. A successful login stores the user's credentials in
 * DataStorage and the user and children in the database. It then identifies the customer with
 * Exponea by card id and registers the push token. Failures from either request become a Custom
 * dialog published through dialogs, which the UI clears with hideDialog.
 */
package cz.fensarix.app.ui.login

import android.app.Application
import androidx.compose.runtime.MutableState
import com.exponea.sdk.Exponea
import com.exponea.sdk.models.CustomerIds
import com.exponea.sdk.models.PropertiesList
import com.google.firebase.messaging.FirebaseMessaging
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.db.mappers.ChildMapper
import cz.fensarix.app.data.db.mappers.UserMapper
import cz.fensarix.app.data.exception.LoginFailedException
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.tools.CrashlyticsLogger
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.HttpExceptionHandler
import cz.fensarix.app.tools.crashlytics
import cz.fensarix.app.tools.errorBodySafe
import cz.fensarix.app.tools.isSuccessful
import cz.fensarix.app.tools.isValidEmail
import cz.fensarix.app.tools.throwIfNotSuccessful
import cz.fensarix.app.tools.validateAnythingMissing
import cz.fensarix.app.ui.base.ComposeViewModel
import cz.fensarix.app.ui.base.LaunchState
import cz.fensarix.app.ui.base.None
import io.ktor.client.call.body
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow

class LoginVM(
    private val app: Application,
    private val repo: PrinsRepo,
    private val userDao: UserDao,
    private val childDao: ChildDao,
    private val dataStore: DataStorage
) : ComposeViewModel() {
    /**
     * Created lazily, so neither handler is built until a request first fails.
     */
    private val handler by lazy { HttpExceptionHandler.forLogin() }
    private val forgottenHandler by lazy { HttpExceptionHandler.forForgotten() }

    val isLoggedIn: Flow<Boolean> = dataStore.isLoggedIn()

    sealed interface StartEffect {
        object Main : StartEffect
        object Walkthrough : StartEffect
    }

    /**
     * Sends exactly one effect and then stays open until the collector cancels. The first-start
     * flag is cleared before sending, so the walkthrough is chosen only once.
     */
    fun determineWhereToAfterStart(): Flow<StartEffect> = callbackFlow {
        if (dataStore.isFirstStart()) {
            dataStore.setFirstStart(false)
            send(StartEffect.Walkthrough)
        } else {
            send(StartEffect.Main)
        }
        awaitClose()
    }

    fun attemptLogin(
        card: MutableState<Pair<String, Boolean>>,
        name: MutableState<Pair<String, Boolean>>,
        lastName: MutableState<Pair<String, Boolean>>
    ) = callbackFlow {
        // Proceeds only when validateAnythingMissing reports nothing missing; otherwise the else
        // branch closes the flow without sending.
        if (!listOf(card, name, lastName).validateAnythingMissing()) {
            launch(onError = {
                try {
                    // The report puts the entered values next to the stored ones, so a mismatch
                    // between them shows up in the log.
                    CrashlyticsLogger.logNonFatal(
                        LoginFailedException(
                            "Login failed: card ${card.value.first}(${dataStore.card}), name ${name.value.first}(${dataStore.name}), lastName ${lastName.value.first}(${dataStore.lastname}) - ${it.localizedMessage}",
                            it
                        )
                    )
                } catch (e: Exception) {
                    // a failure to report must not prevent showing the error dialog
                }
                val pair = handler.process(it)
                _dialogs.emit {
                    LoginDialogs.Custom(pair.title, pair.message)
                }
            }) {
                val response = repo.login(card.value.first, name.value.first, lastName.value.first)
                // On a non-success status, closing first means the collector never receives Unit.
                // Throwing then hands the HttpException, with its code, body and URL, to the
                // onError block that shows the dialog.
                if (!response.isSuccessful) {
                    val code = response.status.value
                    val error = response.errorBodySafe()
                    val exception = HttpException(code, error, url = response.call.request.url.toString())
                    close()
                    response.crashlytics(exception)
                    throw exception
                }
                val user = response.body<UserAPI>()
                // The card number is stored as a string, and the same string keys every child row
                // below.
                dataStore.card = user.cardNo.toString()
                dataStore.name = user.name
                dataStore.lastname = user.lastname
                userDao.insertUser(UserMapper.toDatabaseUser(user))
                // A null child list becomes empty, so insertChildren still runs, with no rows.
                val children = user.children ?: listOf()
                childDao.insertChildren(children.map { child ->
                    ChildMapper.toDatabaseChild(user.cardNo.toString(), child)
                })

                // update user which logged in
                val customerIds = CustomerIds().withId("card_id", user.cardNo.toString())
                val properties = PropertiesList(HashMap<String, Any?>())

                // Resetting to an anonymous customer before identifying keeps the newly logged-in
                // card from inheriting the previous identity.
                Exponea.anonymize()
                Exponea.identifyCustomer(customerIds, properties)

                // register the current push token for the identified customer
                FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                    Exponea.handleNewToken(app, token)
                }
                // Success is signalled without waiting for the token listener, which may run
                // later.
                send(Unit)
            }
        } else {
            // required input is missing, finish the flow without logging in
            close()
        }
        awaitClose()
    }

    sealed interface LoginDialogs {
        /**
         * message may be null, while title is always given.
         */
        class Custom(val title: Int, val message: Int?) : LoginDialogs
    }

    private val _dialogs: MutableStateFlow<LoginDialogs?> = MutableStateFlow(null)
    val dialogs: StateFlow<LoginDialogs?> = _dialogs

    /**
     * Passed to launch as its state, so the forgotten-card request reports its progress here.
     */
    val forgottenState: MutableStateFlow<LaunchState> = MutableStateFlow(None)

    fun hideDialog() {
        _dialogs.value = null
    }

    fun forgottenCardAttempt(email: MutableState<Pair<String, Boolean>>) {
        // An invalid address only sets the pair's flag, for example "abc" becomes ("abc", true),
        // and no request is sent.
        if (!email.value.first.isValidEmail()) email.value = email.value.first to true
        else launch(state = forgottenState, onError = {
            val pair = forgottenHandler.process(it)
            _dialogs.emit {
                LoginDialogs.Custom(pair.title, pair.message)
            }
        }) {
            val response = repo.email(email.value.first)
            // A non-success response becomes an exception, which forgottenHandler maps to the
            // dialog.
            response.throwIfNotSuccessful()
        }
    }
}
