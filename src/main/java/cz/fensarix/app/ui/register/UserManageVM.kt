package cz.fensarix.app.ui.register

import android.app.Application
import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.i18n.phonenumbers.PhoneNumberUtil
import cz.fensarix.app.R
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.db.entity.Child
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.data.repos.VoucherRepo
import cz.fensarix.app.tools.RegisterHandler
import cz.fensarix.app.tools.fromApiDate
import cz.fensarix.app.tools.fromAppDate
import cz.fensarix.app.tools.toApiDate
import cz.fensarix.app.tools.toAppDate
import cz.fensarix.app.tools.isValidEmail
import cz.fensarix.app.tools.isValidPhone
import cz.fensarix.app.tools.validateAnythingMissing
import cz.fensarix.app.ui.base.ComposeViewModel
import cz.fensarix.app.ui.children.HasChildren
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import java.util.Calendar
import java.util.Date

class UserManageVM(
    internal val app: Application,
    internal val repo: PrinsRepo,
    internal val userDao: UserDao,
    internal val voucherRepo: VoucherRepo,
    internal val childDao: ChildDao,
    internal val dataStore: DataStorage,
) : ComposeViewModel() {
    private val exceptionHandler: RegisterHandler by lazy {
        RegisterHandler()
    }
    /**
     * Each field holds its value and an error flag. The flag is set to true only when validation
     * rejects the value.
     */
    val degree = mutableStateOf("" to false)
    val name = mutableStateOf("" to false)
    val lastName = mutableStateOf("" to false)
    val email = mutableStateOf("" to false)

    /**
     * Defaults to today, which fails the adult check until the user picks a date.
     */
    val birthDate = mutableStateOf(getToAppDate(Calendar.getInstance().time) to false)
    val phonePreNumber = mutableStateOf("+420" to false)
    val phoneNumber = mutableStateOf("" to false)
    val street = mutableStateOf("" to false)
    val number = mutableStateOf("" to false)
    val cityNumber = mutableStateOf("" to false)
    val city = mutableStateOf("" to false)
    val postcode = mutableStateOf("" to false)
    val agree = mutableStateOf(false)
    val agreeAds = mutableStateOf(false)
    val hasChildren = mutableStateOf(HasChildren.Unknown to false)
    /**
     * Each child row holds a name, a birth date in app format and a boolean flag, each as separate
     * state, so rows can be edited in place.
     */
    val children: MutableState<List<Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>> = mutableStateOf(mutableListOf())

    /**
     * Null means no dialog is shown. Only one dialog can be pending at a time.
     */
    private val _dialogs = MutableStateFlow<Dialogs?>(null)

    fun fillUserData() {
        launch {
            val user = userDao.getUser() ?: return@launch
            // Split the stored phone into the country prefix and the national number
            val preNumberPair = try {
                // Numbers without an international prefix are read as Czech. Anything unparseable
                // leaves both phone fields empty.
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
            this@UserManageVM.number.value = user.streetNo to false
            city.value = user.city to false
            postcode.value = user.zip to false
            agreeAds.value = user.consent
            hasChildren.value = user.hasChildren
                .let {
                    HasChildren.of(it)
                } to false
            children.value = childDao
                .getChildren(
                    cardNum = user.cardNum
                )
                .map {
                    // Birth dates are converted from the API format to the app format. An
                    // unparseable date becomes an empty string.
                    Triple(
                        first = mutableStateOf(it.name to false),
                        second = mutableStateOf(
                            getFromApiDate(it.birthDate)
                                ?.let { date ->
                                    getToAppDate(date)
                                }
                                .orEmpty() to false
                        ),
                        third = mutableStateOf(false)
                    )
                }
                .toMutableList()
            // An existing user is treated as having agreed, so agreement never blocks a save.
            agree.value = true
        }
    }


    fun attemptUserSave(): Flow<Boolean> = callbackFlow {
        when {
            validateAnythingMissing(listOf(name, lastName, email, birthDate, phoneNumber)) -> {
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

            // An underage or unparseable birth date falls to the else branch, which shows a dialog
            // and emits nothing.
            isAdult(
                date = getFromAppDate(
                    birthDate.value.first
                )
            ) -> launch(
                handler = { exceptionHandler.handle(it) },
                block = {
                    userDao
                        .getUser()
                        ?.let { user ->
                            val fields = HashMap<String, Any?>()
                            fields["name"] = name.value.first
                            fields["lastname"] = lastName.value.first
                            fields["degree"] = degree.value.first
                            fields["email"] = email.value.first
                            fields["street"] = street.value.first
                            fields["streetNo"] = number.value.first
                            fields["postOffice"] = city.value.first
                            fields["zipCode"] = postcode.value.first
                            fields["birthday"] = birthDate.value.first
                            // Only the national part is stripped to digits, so the prefix keeps
                            // its "+": "+420" and "601 123 456" give "+420601123456".
                            fields["phone"] = phonePreNumber.value.first + phoneNumber.value.first.filter {
                                it.isDigit()
                            }
                            repo.updateUser(
                                user = user,
                                fields = fields,
                            )
                                ?.let { response ->
                                    userDao.updateUser(response)
                                }
                        }
                    send(true)
                }
            )
            else -> showBirthDateDialog()
        }

        // Keeps the flow open after the single emission until the collector cancels it.
        awaitClose()
    }

    fun attemptUserRegister(): Flow<Boolean> = callbackFlow {
        when {
            validateAnythingMissing(listOf(name, lastName, email, birthDate, phoneNumber)) -> {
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

            // Age is checked before consent, so an underage user sees the birth date dialog first.
            isAdult(
                date = getFromAppDate(
                    birthDate.value.first
                )
            ).not() -> showBirthDateDialog()

            agree.value.not() -> showHaveToAgreeDialog()

            else -> launch(
                handler = { exceptionHandler.handle(it) },
                block = {
                    repo.registerUser(
                        name = name.value.first,
                        lastname = lastName.value.first,
                        email = email.value.first,
                        phone = (phonePreNumber.value.first + phoneNumber.value.first).filter {
                            it.isDigit()
                        },
                        birthday = birthDate.value.first,
                        contacsProm = agreeAds.value,
                        children = children
                            .value
                            .mapNotNull {
                                val name = it.first.value.first
                                val date = getFromAppDate(it.second.value.first)?.let { appDate ->
                                    getToApiDate(appDate)
                                }
                                // Rows with a blank name or an unparseable date are dropped rather
                                // than failing registration.
                                if (name.isBlank() || date.isNullOrBlank()) return@mapNotNull null

                                Child(
                                    cardNum = "",
                                    cardId = "",
                                    name = name,
                                    birthDate = date
                                )
                            },
                        childrenkyn = hasChildren.value.first != HasChildren.No,
                        street = street.value.first,
                        streetNo = number.value.first,
                        postOffice = city.value.first,
                        zipCode = postcode.value.first,
                    ).authToken
                        ?.run {
                            dataStore.setAuthToken(
                                authToken = this,
                            )
                        }

                    dataStore.setSkipStart(true)
                    send(true)
                }
            )
        }

        awaitClose()
    }

    fun attemptDelete() {
        // The dialog holds the delete action; nothing is sent until the UI collects its flow.
        _dialogs.value = Dialogs.DeleteAccount {
            deleteAccount()
        }
    }

    /**
     * Runs only when the returned cold flow is collected. On failure it shows the error dialog and
     * emits nothing.
     */
    private fun deleteAccount(): Flow<Unit> = callbackFlow {
        _dialogs.value = null
        launch(
            block = {
                if (repo.deleteUser()) {
                    send(Unit)
                } else {
                    _dialogs.value = Dialogs.Custom(
                        title = R.string.error,
                        message = R.string.error_occurred
                    )
                }
            }
        )

        awaitClose()
    }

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
     * The index refers to a position in the children list.
     */
    fun showRemoveKidDialog(
        index: Int,
    ) {
        _dialogs.value = Dialogs.RemoveKid(
            index = index,
        )
    }

    fun showReturnWithoutSavingDialog() {
        _dialogs.value = Dialogs.ReturnWithoutSaving
    }

    private fun showBirthDateDialog() {
        _dialogs.value = Dialogs.BirthDate
    }

    private fun showHaveToAgreeDialog() {
        _dialogs.value = Dialogs.HaveToAgree
    }

    fun hideDialog() {
        _dialogs.value = null
    }

    private fun isAdult(
        date: Date?,
    ): Boolean = date?.run {
        val birthDateM =
            Calendar.getInstance().apply { time = date }
        val adultDate = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }

        // The cutoff keeps the current time of day, so a birth date at midnight on the 18th
        // birthday already counts as adult. A null date is never adult.
        birthDateM.timeInMillis < adultDate.timeInMillis
    } ?: false

    /**
     * Dialog requests observed by the UI through getDialogs.
     */
    interface Dialogs {
        class Custom(
            @StringRes val title: Int,
            @StringRes val message: Int?,
        ) : Dialogs

        class DeleteAccount(
            val delete: () -> Flow<Unit>,
        ) : Dialogs

        class RemoveKid(
            val index: Int,
        ) : Dialogs

        object HasChildren : Dialogs

        object PhonePreNumber : Dialogs

        object AddKid : Dialogs

        object ReturnWithoutSaving : Dialogs

        object BirthDate : Dialogs

        object HaveToAgree : Dialogs

    }
}
