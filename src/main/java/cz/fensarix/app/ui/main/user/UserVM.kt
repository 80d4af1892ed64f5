/*
 * Backs the user profile screen. It exposes the stored user and children from the database, a
 * coupon count that reads zero while logged out, purchase history joined with store names, and the
 * dialog currently shown. Results from the Prins, voucher and store repositories land in private
 * MutableStateFlows, and the public flows combine them with DataStorage and StoreRepo flows for
 * the UI to collect. Creating the view model starts a watcher that reloads the coupon count on
 * each login, and fetches purchases once. User refresh and marking no children write to the
 * database only after their server calls succeed.
 */
package cz.fensarix.app.ui.main.user

import androidx.lifecycle.viewModelScope
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.db.entity.Child
import cz.fensarix.app.data.db.entity.Store
import cz.fensarix.app.data.db.entity.VoucherBonus
import cz.fensarix.app.data.db.entity.VoucherMoney
import cz.fensarix.app.data.db.mappers.ChildMapper
import cz.fensarix.app.data.db.mappers.UserMapper
import cz.fensarix.app.data.model.common.ChildAPI
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.model.response.ErrorResponse
import cz.fensarix.app.data.model.response.PurchaseDetailResponse
import cz.fensarix.app.data.model.response.PurchaseResponse
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.data.repos.StoreRepo
import cz.fensarix.app.data.repos.VoucherRepo
import cz.fensarix.app.data.use_case.LogoutUseCase
import cz.fensarix.app.tools.CrashlyticsLogger
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.InvalidStoreQrCodeException
import cz.fensarix.app.tools.QrCodeScannerState
import cz.fensarix.app.tools.crashlytics
import cz.fensarix.app.tools.decrypt
import cz.fensarix.app.tools.errorBodySafe
import cz.fensarix.app.tools.fromApiDate
import cz.fensarix.app.tools.isSuccessful
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.tools.throwIfNotSuccessful
import cz.fensarix.app.tools.toAppDate
import cz.fensarix.app.ui.base.ComposeViewModel
import cz.fensarix.app.ui.base.LaunchState
import cz.fensarix.app.ui.base.None
import io.ktor.client.call.body
import io.ktor.http.HttpStatusCode
import java.util.Date
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Background loads pass state = null to the base class launch, and the purchase detail load passes
 * its own state flow. The login watcher and QR validation use viewModelScope directly.
 */
class UserVM(
  private val dataStore: DataStorage,
  private val userDao: UserDao,
  private val childDao: ChildDao,
  private val prinsRepo: PrinsRepo,
  private val voucherRepo: VoucherRepo,
  private val storeRepo: StoreRepo,
  private val logoutUseCase: LogoutUseCase,
) : ComposeViewModel() {

  // database
  val user = userDao.getUserFlow()
  /**
   * Re-reads the children every time the user row emits, so the list follows each user insert or
   * update.
   * Each collect subscribes to upstream anew and maps every user update to that user's children.
   */
  val children: Flow<List<Child>> = user.map { user ->
    user?.let { childDao.getChildren(it.cardNum) }.orEmpty().filterNotNull()
  }

  // coupons
  private val _activeCouponsCount =
    MutableStateFlow(0)

  /**
   * combine emits only after both sources have emitted, and then on each change of either. For
   * example, a stored count of 5 with loggedIn false reads as 0, and it becomes 5 again when login
   * turns true, without a new fetch.
   */
  val activeCouponsCount = combine(
    _activeCouponsCount,
    dataStore.isLoggedIn(),
    // The count is only reported while active, otherwise zero.
  ) { count, loggedIn -> if (loggedIn) count else 0 }

  /**
   * Called from the init watcher each time the login state emits true. It stores the total in
   * _activeCouponsCount, which activeCouponsCount masks by login state.
   */
  private fun fetchCouponsCount() {
    launch(state = null) {
      val response = voucherRepo.fetchVoucherCount()
      response.total.also { total -> _activeCouponsCount.emit { total } }
    }
  }

  // prins
  private val _purchase =
    MutableStateFlow(emptyList<PurchaseResponse>())

  /**
   * Each store emission re-emits the current purchases with their store names. Nothing is emitted
   * until the stores flow has emitted once.
   */
  val purchase = combine(
    /**
     * Each collect re-collects upstream, passing every list through date conversion before it
     * reaches the collector.
     */
    // Each purchase date is converted from the API format to the app format; when fromApiDate
    // gives null the date becomes empty. List order is kept.
    _purchase.map { purchases -> purchases.map { it.copy(date = it.date.fromApiDate?.toAppDate ?: "") } },
    // Stores are keyed by their Prins store id, which purchases refer to as storeID.
    // Groups are flattened and rekeyed by prinsStoreId; for duplicate ids, including null for
    // stores without one, the last store wins.
    storeRepo.stores.map { stores -> stores.values.flatten().associateBy { it.prinsStoreId?.toLong() } },
  ) { purchases, stores ->
    purchases.map { it.copy(storeName = stores[it.storeID.toLong()]?.name ?: "") }
  }

  /**
   * Replaces the whole purchase list. The purchase flow then re-maps it with dates and store
   * names. Its only call is in init, so the list is loaded once per view model.
   */
  private fun fetchPurchase() {
    launch(state = null) {
      val response = prinsRepo.fetchPurchase()
      _purchase.emit(response)
      response
    }
  }

  // store
  private val _storeDetail =
    MutableStateFlow<Store?>(null)
  /**
   * Read-only view of the store last found by storeById. It stays null until a lookup finds a
   * store.
   */
  val storeDetail: StateFlow<Store?> = _storeDetail

  // points
  val cardNo = dataStore.card.orEmpty()
  /**
   * Unlike cardNo, which is read once when the view model is built, this getter reads DataStorage
   * on each access. It is null when no date is stored or when fromApiDate gives null.
   */
  val pointsSettlementDate: Date?
    get() = dataStore.pointsSettlementsDate?.fromApiDate

  // view state
  val shownMiniMSBanner = dataStore.getMiniMSProfileNotificationDismissedFlow()
  val shownNotifications = dataStore.getNotificationsShownFlow()
  val isLoggedIn = dataStore.isLoggedIn()

  /**
   * Kotlin runs initializers in textual order, and this block comes after _activeCouponsCount and
   * _purchase, which the launched work writes. Moving it above them could reach them before they
   * are set.
   */
  init {
    // reload the coupon count whenever the login state changes
    viewModelScope.launch {
      // Every true emission triggers a new fetch, including repeated ones, and false emissions do
      // nothing. The collect never ends on its own, so it runs inside its own coroutine and
      // fetchPurchase below is not blocked.
      isLoggedIn.collect { loggedIn ->
        if (loggedIn) fetchCouponsCount()
      }
    }
    fetchPurchase()
  }

  // dialogs
  private val _dialog =
    MutableStateFlow<UserDialogs?>(null)
  /**
   * null means no dialog is shown. showDialog, validateNewCouponCode and refreshUser set it, and
   * clearDialogs resets it.
   */
  val dialog: StateFlow<UserDialogs?>
    get() = _dialog

  sealed interface UserDialogs {
    class QRValidation(val state: QrCodeScannerState) : UserDialogs
    class Card(val cardNo: String = "") : UserDialogs
    object Coupons : UserDialogs
    object Points : UserDialogs
    object EarningPoints : UserDialogs
    /**
     * Has no properties, so each instance is unequal to every other. Emitting a new LoginExpired
     * into the StateFlow is therefore always seen as a change, while the singleton objects are not
     * re-delivered if they are already the current value.
     */
    class LoginExpired : UserDialogs
  }

  /**
   * Typed Any? because it holds either a VoucherMoney or a VoucherBonus from the two overloads
   * below, so readers must check the type. tryEmit on a MutableStateFlow always succeeds.
   */
  private val _voucherDetail = MutableStateFlow<Any?>(null)
  val voucherDetail: StateFlow<Any?>
    get() = _voucherDetail

  /**
   * Handed to launch by fetchPurchaseDetail as its state. It starts as None.
   */
  private val _purchaseDetailState =
    MutableStateFlow<LaunchState>(None)
  val purchaseDetailState: StateFlow<LaunchState>
    get() = _purchaseDetailState

  /**
   * Pairs the tapped purchase with its line items. If the fetch throws, the previous pair remains.
   */
  private val _purchaseDetail =
    MutableStateFlow<Pair<PurchaseResponse, List<PurchaseDetailResponse>>?>(null)
  val purchaseDetail: StateFlow<Pair<PurchaseResponse, List<PurchaseDetailResponse>>?>
    get() = _purchaseDetail

  // available functions
  fun showDialog(dialog: UserDialogs) {
    // A Card dialog is rebuilt with the stored card, or empty when none is stored; other
    // dialogs pass through as given.
    // A Card dialog is rebuilt with this view model's card number; any number the caller passed is
    // ignored.
    _dialog.emit { if (dialog is UserDialogs.Card) UserDialogs.Card(dataStore.card ?: "") else dialog }
  }

  fun clearDialogs() {
    _dialog.emit { null }
  }

  fun setVoucherDetail(it: VoucherMoney) {
    _voucherDetail.tryEmit(it)
  }

  fun setVoucherDetail(it: VoucherBonus) {
    _voucherDetail.tryEmit(it)
  }

  /**
   * Sets the same two flags as setNoKidsFromBanner, but makes no server call.
   */
  fun miniMSBannerDismissed() {
    dataStore.miniMSProfileNotificationDismissed = true
    dataStore.miniMSPromoShown = true
  }

  fun notificationBannerDismissed() {
    dataStore.notificationsUserDismissed = true
  }

  /**
   * Looks up line items by the purchase's rcptNum. The pair is stored only after the response
   * arrives, so purchaseDetail never pairs a purchase with another purchase's items.
   */
  fun fetchPurchaseDetail(purchase: PurchaseResponse) {
    launch(state = _purchaseDetailState) {
      val response = prinsRepo.fetchPurchaseDetail(purchase.rcptNum)
      _purchaseDetail.tryEmit(purchase to response)
      response
    }
  }

  /**
   * Returns the Job. A code that fails the pattern shows InvalidCode without any server call.
   * Otherwise the payload after the prefix is decrypted, split into store id and code, validated
   * against the stored card, and the HTTP status is mapped to a scanner state.
   */
  fun validateNewCouponCode(scannedCode: String) = viewModelScope.launch {
    // matches requires the whole string to fit, so the prefix must come first and be followed by
    // at least one character. A bare prefix fails.
    val regex = """M&SCZ_StoreBonusCode_.+""".toRegex()
    if (!regex.matches(scannedCode)) {
      _dialog.emit { UserDialogs.QRValidation(QrCodeScannerState.InvalidCode) }
      return@launch
    }

    // The decrypted payload has the form "<storeId>_<code>"
    val decryptedCode = decrypt(
      scannedCode.removePrefix("M&SCZ_StoreBonusCode_"),
      "QR_CODE_KEY_HERE"
    )
    // Both splits use the first underscore. For example, "12_AB_9" gives storeId "12" and code
    // "AB_9". With no underscore at all, both storeId and code become the whole decrypted text.
    val storeId = decryptedCode.substringBefore("_")
    val code = decryptedCode.substringAfter("_")
    // With no stored card, the validation request goes out with an empty card number.
    val cardNo = dataStore.card ?: ""
    val response = prinsRepo.validateBonusQRCode(cardNo, code)

    _dialog.emit {
      UserDialogs.QRValidation(
        when {
          // Branches are checked in order: any success, then 404 as an invalid code, then 409 as
          // already redeemed. Every other status is logged and shown as ValidationError.
          response.isSuccessful -> {
            logEvent(
              "scanned_store_bonus_qr_code",
              mapOf("storeId" to storeId)
            )
            QrCodeScannerState.SuccessfullyValidated(null, null)
          }

          response.status == HttpStatusCode.NotFound -> QrCodeScannerState.InvalidCode
          response.status == HttpStatusCode.Conflict -> QrCodeScannerState.AlreadyRedeemedCode
          else -> {
            // A null error body is logged as an empty string.
            val errorResponse: ErrorResponse? = response.errorBodySafe()
            CrashlyticsLogger.logNonFatal(
              InvalidStoreQrCodeException(),
              "code" to code,
              "storeId" to storeId,
              "userId" to cardNo,
              "statusCode" to response.status.value.toString(),
              "errorBody" to (errorResponse?.toString() ?: "")
            )
            QrCodeScannerState.ValidationError
          }
        }
      )
    }
  }

  /**
   * Each collection repeats the lookup. It sets storeDetail only when a store is found, but sends
   * Unit either way, so the collector learns the lookup finished. The lookup runs in the view
   * model's scope rather than the flow's. awaitClose keeps the flow open until the collector
   * cancels, so it never completes by itself.
   */
  fun storeById(storeID: Int): Flow<Unit> = callbackFlow {
    this@UserVM.launch {
      storeRepo.storeById(storeID)?.let { setStore(it) }
      this@callbackFlow.send(Unit)
    }
    awaitClose()
  }

  /**
   * The banner flags are set before the server call, so the banner stays dismissed even if
   * updateApi throws.
   */
  fun setNoKidsFromBanner() {
    launch(state = null) {
      dataStore.miniMSProfileNotificationDismissed = true
      dataStore.miniMSPromoShown = true
      updateApi(hasChildren = false, children = emptyList())
    }
  }

  /**
   * Signs in again with the stored card, name and last name. On success, it writes the user and
   * children to the database, which the user and children flows then emit. A 404 shows
   * LoginExpired and then waits for the first value of the logout flow. Other HTTP errors are
   * caught here with no further effect.
   */
  fun refreshUser() {
    launch(state = null) {
      try {
        val response = prinsRepo.login(
          card = dataStore.card.orEmpty(),
          name = dataStore.name.orEmpty(),
          lastname = dataStore.lastname.orEmpty()
        )

        if (response.isSuccessful) {
          val apiUser = response.body<UserAPI>()
          val databaseUser = UserMapper.toDatabaseUser(apiUser)
          userDao.insertUser(databaseUser)

          // A null children list inserts an empty list. Each child is keyed by the card number as
          // a string.
          val databaseChildren = apiUser.children.orEmpty().map {
            ChildMapper.toDatabaseChild(
              apiUser.cardNo.toString(),
              it
            )
          }
          childDao.insertChildren(databaseChildren)
        } else {
          val exception = HttpException(
            code = response.status.value,
            errorBody = response.errorBodySafe(),
            url = response.call.request.url.toString()
          )
          response.crashlytics(exception)
          throw exception
        }
      } catch (e: HttpException) {
        if (e.code == 404) {
          _dialog.emit(UserDialogs.LoginExpired())
          logoutUseCase.logout().first()
        }
      }
    }
  }

  private fun setStore(store: Store) {
    _storeDetail.emit { store }
  }

  /**
   * Fetches the current user, overrides its children, saves the result to the server, and then to
   * the database. hasChildren becomes true if the flag is true or any child is given. For example,
   * false with an empty list stays false, and false with one child gives true. A failure of either
   * call throws before any database write.
   */
  private suspend fun updateApi(
    hasChildren: Boolean,
    children: List<ChildAPI>,
  ) {
    val getUserResponse = prinsRepo.login(
      card = dataStore.card.orEmpty(),
      name = dataStore.name.orEmpty(),
      lastname = dataStore.lastname.orEmpty()
    )

    if (!getUserResponse.isSuccessful) {
      val exception = HttpException(
        code = getUserResponse.status.value,
        errorBody = getUserResponse.errorBodySafe(),
        url = getUserResponse.call.request.url.toString()
      )
      getUserResponse.crashlytics(exception)
      throw exception
    }

    val baseUser = getUserResponse.body<UserAPI>()
    val finalUser = baseUser.copy(
      children = children,
      hasChildren = children.isNotEmpty() || hasChildren
    )

    val userChange = finalUser.toUserChange()
    val editResponse = prinsRepo.edit(userChange)
    editResponse.throwIfNotSuccessful()

    // Runs only after throwIfNotSuccessful has passed, so the local user matches what the server
    // accepted.
    userDao.insertUser(finalUser.toUser())

    val childrenUpdates = finalUser.children
      ?.map { it.toChild(finalUser.cardNo.toString()) }
      .orEmpty()

    childDao.insertChildren(childrenUpdates)
  }

  /**
   * Returns the use case's result without collecting it, whereas refreshUser waits for its first
   * value.
   */
  fun logout() = logoutUseCase.logout()
}
