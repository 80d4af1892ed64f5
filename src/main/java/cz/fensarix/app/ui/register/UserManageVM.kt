/*
 * Backs a user profile form that both edits an existing account and registers a new one, and also
 * deletes the account. Each form field is a Compose state that the UI reads and writes directly.
 * fillUserData loads the stored user into those states. attemptUserSave and attemptUserRegister
 * check the states, call the repository, log in again and store the returned user and children
 * locally, then report the outcome through a callbackFlow. Every dialog request, including errors
 * from those flows, goes through the single _dialogs state, so a new request replaces whatever
 * dialog was pending.
 */
package cz.fensarix.app.ui.register

import android.app.Application
import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.exponea.sdk.Exponea
import com.exponea.sdk.models.CustomerIds
import com.exponea.sdk.models.PropertiesList
import com.google.firebase.messaging.FirebaseMessaging
import com.google.i18n.phonenumbers.PhoneNumberUtil
import cz.fensarix.app.R
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.model.request.SubscribeRequest
import cz.fensarix.app.data.model.request.UserChangeRequest
import cz.fensarix.app.data.model.response.CardResponse
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.data.repos.VoucherRepo
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.HttpExceptionHandler
import cz.fensarix.app.tools.RegisterHandler
import cz.fensarix.app.tools.crashlytics
import cz.fensarix.app.tools.errorBodySafe
import cz.fensarix.app.tools.fromApiDate
import cz.fensarix.app.tools.fromAppDate
import cz.fensarix.app.tools.toApiDate
import cz.fensarix.app.tools.toAppDate
import cz.fensarix.app.tools.isValidEmail
import cz.fensarix.app.tools.isSuccessful
import cz.fensarix.app.tools.isValidPhone
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.tools.throwIfNotSuccessful
import cz.fensarix.app.tools.validateAnythingMissing
import cz.fensarix.app.ui.base.ComposeViewModel
import cz.fensarix.app.ui.children.HasChildren
import cz.fensarix.app.ui.children.toApi
import io.ktor.client.call.body
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import java.util.Calendar
import java.util.Date
import java.util.Locale

class UserManageVM(
    internal val app: Application,
    internal val repo: PrinsRepo,
    internal val userDao: UserDao,
    internal val voucherRepo: VoucherRepo,
    internal val childDao: ChildDao,
    internal val dataStore: DataStorage,
) : ComposeViewModel() {
    /**
     * Turns a failure from the save or register calls into a title and message pair, which becomes
     * a Custom dialog.
     */
    private val exceptionHandler: RegisterHandler by lazy {
        HttpExceptionHandler.forRegister()
    }
    /**
     * Each text state pairs the entered value with a flag. The validation steps set the flag to
     * true to mark the field invalid, and fillUserData resets it to false.
     */
    val degree = mutableStateOf("" to false)
    val name = mutableStateOf("" to false)
    val lastName = mutableStateOf("" to false)
    val email = mutableStateOf("" to false)

    /**
     * Defaults to today's date in app format, which isAdult rejects, so an unchanged date always
     * ends in the birth date dialog.
     */
    val birthDate = mutableStateOf(Calendar.getInstance().time.toAppDate to false)
    /**
     * Joined to phoneNumber with no separator for both validation and the request, so "+420" and
     * "601123456" become "+420601123456".
     */
    val phonePreNumber = mutableStateOf("+420" to false)
    val phoneNumber = mutableStateOf("" to false)
    val street = mutableStateOf("" to false)
    val number = mutableStateOf("" to false)
    val cityNumber = mutableStateOf("" to false)
    val city = mutableStateOf("" to false)
    val postcode = mutableStateOf("" to false)
    /**
     * Only attemptUserRegister checks this, and fillUserData sets it to true.
     */
    val agree = mutableStateOf(false)
    val agreeAds = mutableStateOf(false)
    /**
     * Children are sent and stored only while this is HasChildren.Yes.
     */
    val hasChildren = mutableStateOf(HasChildren.Unknown to false)
    /**
     * Each child is a Triple of a name state and a birth date state, both using the same value and
     * flag pair as the fields, plus a Boolean state that fillUserData starts as false.
     */
    val children: MutableState<List<Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>> = mutableStateOf(mutableListOf())

    /**
     * Holds the dialog currently requested, or null when none is shown. It is read by the UI
     * through getDialogs.
     */
    private val _dialogs = MutableStateFlow<Dialogs?>(null)

    /**
     * Does nothing when no user is stored.
     */
    fun fillUserData() {
        launch {
            val user = userDao.getUser() ?: return@launch
            // Split the stored phone into the country prefix and the national number
            val preNumberPair = try {
                // The "CZ" region lets a number without a leading + parse as Czech. Parsing
                // "+420601123456" gives country code 420 and yields "+420" to "601123456". Any
                // parse failure leaves both parts empty.
                val phoneNumber = PhoneNumberUtil.getInstance().parse(user.phone, "CZ")
                "+${phoneNumber.countryCode}" to phoneNumber.nationalNumber.toString()
            } catch (e: Exception) {
                "" to ""
            }

            val preNumber = preNumberPair.first
            val number = preNumberPair.second

            degree.value = user.degree to false
            name.value = user.name to false
            lastName.value = user.lastname to false
            email.value = user.email to false
            birthDate.value = user.birthday to false
            phonePreNumber.value = preNumber to false
            phoneNumber.value = number to false
            street.value = user.street to false
            // Qualified because the local val number above shadows the form property.
            this@UserManageVM.number.value = user.streetNo to false
            cityNumber.value = user.cityNo to false
            city.value = user.city to false
            postcode.value = user.zip to false
            agreeAds.value = user.consent
            // The stored raw value is converted with HasChildren.of before it is paired with a
            // false flag.
            hasChildren.value = user.hasChildren
                .let {
                    HasChildren.of(it)
                } to false
            // Children are looked up by the user's card number. A null list becomes empty and null
            // entries are dropped. Birth dates are converted from API to app format, and an
            // unparseable date becomes an empty string.
            children.value = childDao
                .getChildren(
                    userId = user.cardNum
                )
                .orEmpty()
                .filterNotNull()
                .map {
                    Triple(
                        first = mutableStateOf(it.name to false),
                        second = mutableStateOf(
                            it.birthDate.fromApiDate
                                ?.let { date ->
                                    date.toAppDate
                                }
                                .orEmpty() to false
                        ),
                        third = mutableStateOf(false)
                    )
                }
                .toMutableList()
            // A loaded user is treated as having already agreed.
            agree.value = true
        }
    }


    /**
     * The checks run in order and only the first matching branch acts. A validation failure sends
     * false, and a completed save sends true. The channel is not closed after either value, so the
     * flow lives until its collector stops.
     */
    fun attemptUserSave(): Flow<Boolean> = callbackFlow {
        when {
            // Runs before the format checks, so missing fields are reported before an invalid
            // email or phone is flagged.
            listOf(name, lastName, email, birthDate, phoneNumber).validateAnythingMissing() -> {
                send(false)
            }

            email.value.first.isValidEmail().not() -> {
                // Keeps the typed email but flags it, so the UI can mark the field.
                email.value = email.value.first to true
                send(false)
            }

            (phonePreNumber.value.first + phoneNumber.value.first).isValidPhone().not() -> {
                phoneNumber.value = phoneNumber.value.first to true
                send(false)
            }

            // An adult birth date starts the save. A null or non-adult date falls through to else
            // and shows the birth date dialog instead.
            isAdult(
                date = birthDate.value.first.fromAppDate
            ) -> launch(
                onError = {
                    val (title, message) = exceptionHandler.process(it)
                    _dialogs.emit { Dialogs.Custom(title, message) }
                },
                block = {
                    val request = UserChangeRequest(
                        cardNo = dataStore.card,
                        name = name.value.first,
                        lastname = lastName.value.first,
                        degree = degree.value.first,
                        birthDay = birthDate.value.first.fromAppDate?.toApiDate!!,
                        email = email.value.first,
                        phone = phonePreNumber.value.first + phoneNumber.value.first,
                        street = street.value.first,
                        streetNo = number.value.first,
                        cityNo = cityNumber.value.first,
                        city = city.value.first,
                        zip = postcode.value.first,
                        country = "CZ",
                        consent = if (agreeAds.value) "Y" else "N",
                        hasChildren = hasChildren.value.first.value,
                        children = children.value.map { it.toApi() }.takeIf {
                            // The children list is null unless HasChildren.Yes is chosen, even if
                            // entries exist.
                            hasChildren.value.first == HasChildren.Yes
                        },
                    )

                    // On failure the producer scope is closed before the exception is thrown
                    repo
                        .edit(request)
                        .throwIfNotSuccessful { close() }

                    val response = repo
                        .login(
                            card = dataStore.card ?: "",
                            name = request.name,
                            lastname = request.lastname
                        )
                    if (!response.isSuccessful) {
                        // A login right after the edit fetches the updated user. A failed login is
                        // reported to crashlytics and thrown, so it reaches onError and nothing is
                        // written to the DAOs.
                        val exception = HttpException(
                            response.status.value,
                            response.errorBodySafe(),
                            url = response.call.request.url.toString(),
                        )
                        // Records the failed response together with the exception before it is
                        // rethrown.
                        response.crashlytics(exception)
                        throw exception
                    }

                    val user = response.body<UserAPI>()
                    userDao.insertUser(user.toUser())
                    childDao.insertChildren(
                        children = user
                            .children
                            ?.takeIf { hasChildren.value.first == HasChildren.Yes }
                            ?.map { it.toChild(userId = user.cardNo.toString()) }
                            ?: listOf()
                    )

                    send(true)
                }
            )
            else -> showBirthDateDialog()
        }

        // Keeps the flow open after a branch sends, so the launched save can still send later.
        awaitClose()
    }

    /**
     * Uses the same first three checks as attemptUserSave. It then rejects a non-adult birth date
     * and an unchecked agreement, each with its own dialog, before it sends anything to the
     * server.
     */
    fun attemptUserRegister(): Flow<Boolean> = callbackFlow {
        when {
            listOf(name, lastName, email, birthDate, phoneNumber).validateAnythingMissing() -> {
                send(false)
            }

            email.value.first.isValidEmail().not() -> {
                email.value = email.value.first to true
                send(false)
            }

            (phonePreNumber.value.first + phoneNumber.value.first).isValidPhone().not() -> {
                phoneNumber.value = phoneNumber.value.first to true
                send(false)
            }

            // A null date counts as not adult here as well.
            isAdult(
                date = birthDate.value.first.fromAppDate
            ).not() -> showBirthDateDialog()

            // The agreement is checked only after the birth date, so a form that fails both shows
            // the birth date dialog.
            agree.value.not() -> showHaveToAgreeDialog()

            else -> launch(
                onError = { e ->
                    val (label, message) = exceptionHandler.process(e)
                    _dialogs.emit {
                        // The title and message come from exceptionHandler, just as in
                        // attemptUserSave.
                        Dialogs.Custom(label, message)
                    }
                },
                block = {
                    // The locals below share names with the form's states, so those are read through vm.
                    val vm = this@UserManageVM
                    val name: String = vm.name.value.first
                    val lastname: String = vm.lastName.value.first
                    val degree: String = vm.degree.value.first
                    val date: String = vm.birthDate.value.first.fromAppDate?.toApiDate!!
                    val email: String = vm.email.value.first
                    val phone: String = vm.phonePreNumber.value.first + vm.phoneNumber.value.first
                    val street: String = vm.street.value.first
                    val buildingNo: String = vm.number.value.first
                    val buildingNoExt: String = vm.cityNumber.value.first
                    val city: String = vm.city.value.first
                    val zip: String = vm.postcode.value.first
                    val country: String = "CZ"
                    val newsletter: String = if (vm.agreeAds.value) "Y" else "N"

                    val hasChildren = vm.hasChildren.value.first.value
                    val children = vm.children.value.map{ child -> child.toApi() }
                        .takeIf { vm.hasChildren.value.first == HasChildren.Yes }

                    val response = repo.signUp(
                        UserChangeRequest(
                            name = name,
                            lastname = lastname,
                            degree = degree,
                            birthDay = date,
                            email = email,
                            phone = phone,
                            street = street,
                            streetNo = buildingNo,
                            cityNo = buildingNoExt,
                            city = city,
                            zip = zip,
                            country = country,
                            consent = newsletter,
                            children = children,
                            hasChildren = hasChildren
                        )
                    )

                    if (!response.isSuccessful) {
                        // A failed sign-up stops before any card is stored locally.
                        val exception = HttpException(
                            code = response.status.value,
                            errorBody = response.errorBodySafe(),
                            url = response.call.request.url.toString()
                        )
                        // Closing first ends the flow for its collector, and the throw still
                        // reaches onError for the dialog.
                        close()
                        response.crashlytics(exception)
                        throw exception
                    }

                    val regCard = response.call.body<CardResponse>().card

                    dataStore.card = regCard
                    dataStore.name = name
                    dataStore.lastname = lastname

                    val loginResponse = repo.login(regCard, name, lastname)
                    if (!loginResponse.isSuccessful) {
                        // By this point the new card, name and last name are already in dataStore.
                        // A failed login therefore leaves them saved while the user and children
                        // are not written.
                        val exception = HttpException(
                            code = loginResponse.status.value,
                            errorBody = loginResponse.errorBodySafe(),
                            url = loginResponse.call.request.url.toString()
                        )
                        // Reported to crashlytics like the sign-up failure, but without closing
                        // the flow first.
                        loginResponse.crashlytics(exception)
                        throw exception
                    }

                    val apiUser = loginResponse.call.body<UserAPI>()
                    userDao.insertUser(apiUser.toUser())
                    val storedChildren = apiUser.children?.takeIf { vm.hasChildren.value.first == HasChildren.Yes }
                    childDao.insertChildren(storedChildren?.map { it.toChild(apiUser.cardNo.toString()) }.orEmpty())

                    repo.subscribe(
                        SubscribeRequest(
                            cardNo = regCard.toLong(),
                            name = apiUser.name,
                            surname = apiUser.lastname,
                            language = Locale.getDefault().language.uppercase(),
                            firebaseToken = dataStore.firebaseToken.orEmpty()
                        )
                    )

                    logEvent("new_registration")
                    Exponea.anonymize()
                    val customerIds = CustomerIds().withId("card_id", apiUser.cardNo.toString())
                    Exponea.identifyCustomer(customerIds, PropertiesList(HashMap()))
                    FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                        Exponea.handleNewToken(app, token) // hands the current Firebase token to Exponea
                    }

                    trySend(true)
                }
            )
        }

        // Keeps the producer alive until close() runs on a sign-up failure or the collector stops.
        // trySend(true) does not close it.
        awaitClose()
    }

    /**
     * Only requests the confirmation dialog. The deletion starts when the UI calls and collects
     * the function that the dialog carries.
     */
    fun attemptDelete() {
        _dialogs.value = Dialogs.DeleteAccount(::deleteAccount)
    }

    /**
     * Clears the dialog first. A failure shows a generic error dialog and sends nothing. Local
     * user data, vouchers and storage are cleared only after the remote delete succeeds, and Unit
     * is sent last. Missing stored card or names are sent as empty strings.
     */
    private fun deleteAccount(): Flow<Unit> = callbackFlow {
        _dialogs.value = null
        launch(
            onError = {
                _dialogs.value = Dialogs.Custom(
                    title = R.string.error,
                    message = R.string.error_occurred
                )
            },
            block = {
                repo
                    .delete(
                        card = dataStore.card ?: "",
                        name = dataStore.name ?: "",
                        lastname = dataStore.lastname ?: "",
                    )
                    .throwIfNotSuccessful()

                userDao.clear()
                voucherRepo.clear()
                dataStore.clear()
                send(Unit)
            }
        )

        // Keeps the flow open so the launched block can send Unit.
        awaitClose()
    }

    /**
     * Exposes the dialog state read-only. It emits null after hideDialog or when deletion starts.
     */
    fun getDialogs(): StateFlow<Dialogs?> = _dialogs


    fun showPhonePreNumberDialog() {
        _dialogs.value = Dialogs.PhonePreNumber
    }

    fun showChildrenDialog() {
        _dialogs.value = Dialogs.HasChildren
    }

    fun showAddKidScreen() {
        _dialogs.value = Dialogs.AddKid
    }

    /**
     * The index is only carried on the dialog. This method does not change the children list.
     */
    fun showRemoveKidDialog(
        index: Int,
    ) {
        _dialogs.value = Dialogs.RemoveKid(
            index = index,
        )
    }

    /**
     * Like every show method, it replaces any dialog already requested.
     */
    fun showReturnWithoutSavingDialog() {
        _dialogs.value = Dialogs.ReturnWithoutSaving
    }

    /**
     * Private because only the attempt flows request it, after the birth date fails isAdult.
     */
    private fun showBirthDateDialog() {
        _dialogs.value = Dialogs.BirthDate
    }

    /**
     * Requested only by attemptUserRegister, when agree is false.
     */
    private fun showHaveToAgreeDialog() {
        _dialogs.value = Dialogs.HaveToAgree
    }

    /**
     * Setting null is also how deleteAccount dismisses the confirmation.
     */
    fun hideDialog() {
        _dialogs.value = null
    }

    /**
     * Compares the birth instant with the current instant moved back 18 years, using a strict
     * less-than. A birth exactly 18 years before now is not adult, while one a millisecond earlier
     * is. A null date, from an unparseable form value, returns false.
     */
    private fun isAdult(
        date: Date?,
    ): Boolean = date?.run {
        val birthCalendar =
            Calendar.getInstance().apply { time = date }
        val adultDate = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }

        birthCalendar.timeInMillis < adultDate.timeInMillis
    } ?: false

    /**
     * The kinds of dialog the view model can request through _dialogs.
     */
    interface Dialogs {
        /**
         * Holds string resource ids. The message may be null, and only the title is required.
         */
        class Custom(
            @StringRes val title: Int,
            @StringRes val message: Int?,
        ) : Dialogs

        /**
         * Carries deleteAccount itself, so the UI starts the deletion by collecting the returned
         * flow.
         */
        class DeleteAccount(
            val delete: () -> Flow<Unit>,
        ) : Dialogs

        class RemoveKid(
            val index: Int,
        ) : Dialogs

        /**
         * Shares its name with the HasChildren type used for the form state. Inside Dialogs this
         * name refers to the dialog object.
         */
        object HasChildren : Dialogs

        object PhonePreNumber : Dialogs

        object AddKid : Dialogs

        object ReturnWithoutSaving : Dialogs

        /**
         * Requested when the birth date fails isAdult in either attempt flow.
         */
        object BirthDate : Dialogs

        object HaveToAgree : Dialogs

    }
}
