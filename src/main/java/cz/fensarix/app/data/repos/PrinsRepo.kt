/*
 * Wraps PrinsAPI calls in suspend functions, building each request from the caller's arguments or
 * from the identity saved in DataStorage. Login and delete parse the card string to a number. The
 * two purchase fetches decode the response body into lists. A failed purchase fetch is reported
 * through crashlytics and then thrown as HttpException. The other calls return the raw
 * HttpResponse or the API's own result, so their callers check the status.
 */
package cz.fensarix.app.data.repos

import cz.fensarix.app.data.model.request.EmailRequest
import cz.fensarix.app.data.model.request.LoginRequest
import cz.fensarix.app.data.model.request.PurchaseDetailRequest
import cz.fensarix.app.data.model.request.PurchaseRequest
import cz.fensarix.app.data.model.request.QRCodeValidationRequest
import cz.fensarix.app.data.model.request.SubscribeRequest
import cz.fensarix.app.data.model.request.UserChangeRequest
import cz.fensarix.app.data.model.response.PurchaseDetailResponse
import cz.fensarix.app.data.model.response.PurchaseResponse
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.services.PrinsAPI
import cz.fensarix.app.tools.FirebaseEvent
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.crashlytics
import cz.fensarix.app.tools.errorBodySafe
import cz.fensarix.app.tools.isNotificationGranted
import cz.fensarix.app.tools.isSuccessful
import cz.fensarix.app.tools.setFirebaseUserProperty

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

import java.util.Locale

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PrinsRepo : KoinComponent {

    /**
     * Both dependencies are resolved through Koin on first access, so a Koin graph that provides
     * them must be started before any method runs.
     */
    private val prinsApi: PrinsAPI by inject()
    private val dataStorage: DataStorage by inject()

    suspend fun login(card: String, name: String, lastname: String): HttpResponse {
        // A card string that is not a whole number fails in toLong before any request is sent.
        val response = prinsApi.login(LoginRequest(card.toLong(), name, lastname))
        // The notification permission is recorded as a user property once the call returns,
        // whatever status the server sent.
        setFirebaseUserProperty("notifications_allowed",
            FirebaseEvent.appContext.isNotificationGranted().toString())
        return response
    }

    suspend fun delete(card: String, name: String, lastname: String): HttpResponse = prinsApi.delete(LoginRequest(card.toLong(), name, lastname))

    suspend fun signUp(user: UserChangeRequest) = prinsApi.signUp(user)

    suspend fun edit(user: UserChangeRequest) = prinsApi.edit(user)

    suspend fun subscribe(subscribe: SubscribeRequest) = prinsApi.subscribe(subscribe)

    /**
     * Card, name, last name and token come from DataStorage rather than parameters. The device
     * language is upper-cased, so "cs" becomes "CS". A fixed 16 is sent alongside the caller's
     * offset.
     */
    suspend fun fetchPurchase(offset: Int = 0): List<PurchaseResponse> {
        val response: HttpResponse = prinsApi.purchase(PurchaseRequest(
            dataStorage.card?.toLong() ?: "".toLong(), dataStorage.name ?: "", dataStorage.lastname ?: "",
            Locale.getDefault().language.uppercase(), dataStorage.firebaseToken ?: "", 16, offset))
        // A forbidden response is treated as having no purchases
        return if (response.status == HttpStatusCode.Forbidden) {
            emptyList<PurchaseResponse>()
        } else {
            // On success the JSON body is decoded straight into the list type.
            if (response.isSuccessful) response.body() else {
                // The exception carries the status code, the error body and the request URL, and
                // is reported before it is thrown.
                val exception = HttpException(response.status.value, response.errorBodySafe(),
                    null, response.call.request.url.toString())
                response.crashlytics(exception)
                throw exception
            }
        }
    }

    /**
     * Unlike fetchPurchase, this has no Forbidden case, so a 403 throws like any other failure.
     */
    suspend fun fetchPurchaseDetail(receiptNumber: String): List<PurchaseDetailResponse> {
        val response: HttpResponse = prinsApi.purchaseDetail(PurchaseDetailRequest(
            dataStorage.card?.toLong() ?: "".toLong(), dataStorage.name ?: "", dataStorage.lastname ?: "",
            Locale.getDefault().language.uppercase(), dataStorage.firebaseToken ?: "", receiptNumber))
        return if (response.isSuccessful) response.body()
        else {
            val exception = HttpException(response.status.value, response.errorBodySafe(), null, response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
    }

    /**
     * The card number stays a string here, unlike login, and is sent with the upper-cased
     * language.
     */
    suspend fun validateBonusQRCode(cardNo: String, code: String) = prinsApi.validateBonusQrCode(
        QRCodeValidationRequest(cardNo, code, Locale.getDefault().language.uppercase()))

    suspend fun email(email: String) = prinsApi.email(EmailRequest(email))
}
