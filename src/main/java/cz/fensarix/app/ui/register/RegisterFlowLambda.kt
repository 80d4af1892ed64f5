package cz.fensarix.app.ui.register

import com.exponea.sdk.Exponea
import com.exponea.sdk.models.CustomerIds
import com.exponea.sdk.models.PropertiesList
import com.google.firebase.messaging.FirebaseMessaging
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.model.request.SubscribeRequest
import cz.fensarix.app.data.model.request.UserChangeRequest
import cz.fensarix.app.data.model.response.CardResponse
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.crashlytics
import cz.fensarix.app.tools.errorBodySafe
import cz.fensarix.app.tools.fromAppDate
import cz.fensarix.app.tools.isSuccessful
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.tools.toApiDate
import cz.fensarix.app.ui.children.HasChildren
import cz.fensarix.app.ui.children.toApi
import io.ktor.client.call.body
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope

@Suppress("ClassName")
internal class RegisterFlowLambda(
  private val vm: UserManageVM,
  private val producerScope: ProducerScope<Boolean>
) : suspend (CoroutineScope) -> ChannelResult<Unit> {
  /**
   * Runs sign-up, stores the card, logs in, caches the user and children, then subscribes. Sends
   * true only when every step finishes. A failed HTTP call throws HttpException.
   */
  override suspend fun invoke(it: CoroutineScope): ChannelResult<Unit> {
    val name: String = vm.name.value.first
    val lastname: String = vm.lastName.value.first
    val degree: String = vm.degree.value.first
    // Converts the birth date from app format to API format. If it does not parse, `!!` throws
    // before any request is made.
    val date: String = vm.birthDate.value.first.fromAppDate?.toApiDate!!
    val email: String = vm.email.value.first
    // The prefix and number are joined with no separator, e.g. "+420" + "123456789".
    val phone: String = vm.phonePreNumber.value.first + vm.phoneNumber.value.first
    val street: String = vm.street.value.first
    val buildingNo: String = vm.number.value.first
    val buildingNoExt: String = vm.cityNumber.value.first
    val city: String = vm.city.value.first
    val zip: String = vm.postcode.value.first
    val country: String = "CZ"
    val newsletter: String = if (vm.agreeAds.value) "Y" else "N"

    val hasChildren = vm.hasChildren.value.first.value
    // Stays null unless the answer is Yes.
    val children = vm.children.value.map{ child -> child.toApi() }
        .takeIf { vm.hasChildren.value.first == HasChildren.Yes }

    val response = vm.repo.signUp(
        UserChangeRequest(
            name = name,
            lastname = lastname,
            degree = degree,
            dob = date,
            email = email,
            phone = phone,
            street = street,
            buildingNo = buildingNoExt,
            buildingNoExt = buildingNo,
            city = city,
            zip = zip,
            country = country,
            newsletter = newsletter,
            children = children,
            hasChildren = hasChildren
        )
    )

    if (!response.isSuccessful()) {
      val exception = HttpException(
        code = response.status.value,
        error = response.errorBodySafe(),
        url = response.call.request.url.toString()
      )
      // Closes the producer before throwing, so nothing can be sent after a failed sign-up.
      producerScope.close()
      response.crashlytics(exception)
      throw exception
    }

    val regCard = response.call.body<CardResponse>().card

    // The card and names are persisted before login, so they remain even if login fails.
    vm.dataStore.card = regCard
    vm.dataStore.name = name
    vm.dataStore.lastname = lastname

    val loginResponse = vm.repo.login(regCard, name, lastname)
    if (!loginResponse.isSuccessful()) {
      val exception = HttpException(
        code = loginResponse.status.value,
        error = loginResponse.errorBodySafe(),
        url = loginResponse.call.request.url.toString()
      )
      loginResponse.crashlytics(exception)
      throw exception
    }

    val apiUser = loginResponse.call.body<UserAPI>()
    vm.userDao.insertUser(apiUser.toUser())
    // Children are cached only for a Yes answer. Otherwise an empty list is inserted.
    val children2 = apiUser.children?.takeIf { vm.hasChildren.value.first == HasChildren.Yes }
    vm.childDao.insertChildren(children2?.map { it.toChild(apiUser.cardNo.toString()) }.orEmpty())

    vm.repo.subscribe(
        SubscribeRequest(
            card = regCard.toLong(),
            name = apiUser.name,
            lastname = apiUser.lastname,
            countryCode = Locale.getDefault().language.uppercase(),
            firebaseToken = vm.dataStore.firebaseToken.orEmpty()
        )
    )

    logEvent("new_registration")
    // Resets the tracked customer so the new card id starts a fresh profile.
    Exponea.anonymize()
    val customerIds = CustomerIds().withId("card_id", apiUser.cardNo.toString())
    Exponea.identifyCustomer(customerIds, PropertiesList(HashMap()))
    // The token arrives asynchronously and may be handled after this function returns.
    FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
      Exponea.handleNewToken(vm.app, token) // hands the current Firebase token to Exponea
    }

    return producerScope.trySend(true)
  }
}
