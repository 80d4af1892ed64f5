/*
 * Sends JSON POST requests to a card-oriented HTTP API and hands back the raw response without
 * checking its status or decoding its body. Every request method is a default interface method
 * that posts its request object through the shared httpClient, so an implementation only has to
 * supply that client. The companion invoke builds the production client on OkHttp, and every call
 * it sends gets a base URL, a JSON content type, basic credentials and a user agent. The nested
 * Card resources give typed paths for the get, update, insert and delete endpoints, while the
 * other endpoints use relative string paths.
 */
package cz.fensarix.app.data.services

import android.content.Context

import cz.fensarix.app.addDebugInterceptors
import cz.fensarix.app.data.model.request.EmailRequest
import cz.fensarix.app.data.model.request.LoginRequest
import cz.fensarix.app.data.model.request.PurchaseDetailRequest
import cz.fensarix.app.data.model.request.PurchaseRequest
import cz.fensarix.app.data.model.request.QRCodeValidationRequest
import cz.fensarix.app.data.model.request.RegistrationLocationRequest
import cz.fensarix.app.data.model.request.SubscribeRequest
import cz.fensarix.app.data.model.request.UserChangeRequest
import cz.fensarix.app.data.model.request.VoucherImageRequest
import cz.fensarix.app.data.model.request.VoucherRequest
import cz.fensarix.app.tools.installJsonSerialization
import cz.fensarix.app.tools.installLogging
import cz.fensarix.app.tools.installTimeout
import cz.fensarix.app.tools.userAgent

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.resources.Resource

import java.util.concurrent.TimeUnit

import kotlinx.serialization.Serializable

import okhttp3.ConnectionSpec
import okhttp3.Credentials

interface PrinsAPI {
    /**
     * All default methods below go through this client, so its base URL, headers and plugins
     * decide where and how every request is sent.
     */
    val httpClient: HttpClient

    /**
     * The path has no leading slash, so it resolves under the default base URL; callers receive
     * the raw response and must check the status themselves.
     */
    suspend fun validateBonusQrCode(request: QRCodeValidationRequest): HttpResponse = httpClient.post("card/qr_load/") {
            setBody(request)
        }

    /**
     * Posts to card/delete/ through the nested resource, using the same credentials model as login
     * for the body.
     */
    suspend fun delete(
        delete: LoginRequest,
    ): HttpResponse = httpClient.post(Card.Delete()) { setBody(delete) }

    suspend fun edit(
        user: UserChangeRequest,
    ): HttpResponse = httpClient.post(Card.Update()) { setBody(user) }

    suspend fun email(
        request: EmailRequest,
    ): HttpResponse = httpClient.post("card/email/") { setBody(request) }

    /**
     * Login posts the credentials to card/get/, the same resource that fetches the card.
     */
    suspend fun login(login: LoginRequest): HttpResponse = httpClient.post(Card.Get()) { setBody(login) }

    suspend fun purchase(
        purchaseRequest: PurchaseRequest,
    ): HttpResponse = httpClient.post("card/receipts/") { setBody(purchaseRequest) }

    suspend fun purchaseDetail(
        purchaseRequest: PurchaseDetailRequest,
    ): HttpResponse = httpClient.post("card/receipt/") { setBody(purchaseRequest) }

    suspend fun registerLocation(
        request: RegistrationLocationRequest,
    ): HttpResponse = httpClient.post("card/registration_location/") { setBody(request) }

    /**
     * signUp and edit take the same UserChangeRequest body and differ only in the target resource,
     * insert versus update.
     */
    suspend fun signUp(
        user: UserChangeRequest,
    ): HttpResponse = httpClient.post(Card.Insert()) { setBody(user) }

    suspend fun subscribe(
        subscribe: SubscribeRequest,
    ): HttpResponse = httpClient.post("card/subscribe/") { setBody(subscribe) }

    /**
     * Uses the same body type as subscribe and differs only in the path.
     */
    suspend fun unsubscribe(
        unsubscribe: SubscribeRequest,
    ): HttpResponse = httpClient.post("card/unsubscribe/") { setBody(unsubscribe) }

    /**
     * voucherBonus, voucherCount and voucherMoney all take a VoucherRequest and differ only in the
     * endpoint path.
     */
    suspend fun voucherBonus(
        voucherRequest: VoucherRequest,
    ): HttpResponse = httpClient.post("card/voucher_bonus/") { setBody(voucherRequest) }

    suspend fun voucherBonusImage(
        voucherImageRequest: VoucherImageRequest,
    ): HttpResponse = httpClient.post("card/voucher_bonus_img/") { setBody(voucherImageRequest) }

    suspend fun voucherCount(
        voucherRequest: VoucherRequest,
    ): HttpResponse = httpClient.post("card/voucher_count/") { setBody(voucherRequest) }

    suspend fun voucherMoney(
        voucherRequest: VoucherRequest,
    ): HttpResponse = httpClient.post("card/voucher_money/") { setBody(voucherRequest) }

    companion object {
        /**
         * Each invocation builds a new HttpClient with its own OkHttp engine and connection pool,
         * so callers should keep one instance rather than calling this for every request.
         */
        operator fun invoke(context: Context): PrinsAPI =
            object : PrinsAPI {
                override val httpClient: HttpClient =
                    HttpClient(OkHttp) {
                        // Resources must be installed for the post(Card.X()) overloads to turn the
                        // annotated classes into URL paths.
                        install(Resources)
                        installLogging()
                        installJsonSerialization()
                        installTimeout()

                        // Ktor runs this block for each request, so userAgent is computed per call
                        // and the context stays referenced for the client's lifetime; headers.set
                        // replaces any existing header of the same name instead of adding a second
                        // one.
                        defaultRequest {
                            // The trailing slash matters: a relative path such as card/email/ is
                            // appended after it, whereas without it the last segment of the base
                            // would be replaced.
                            url("https://api.shop.example/api/v5/")
                            contentType(ContentType.Application.Json)
                            headers.set("Authorization", Credentials.basic("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER"))
                            headers.set("User-Agent", context.userAgent())
                        }

                        // These OkHttp-level limits cap reading, connecting and the whole call at
                        // 30 seconds each, separately from whatever installTimeout configures on
                        // the Ktor side.
                        engine {
                            config {
                                addDebugInterceptors(context)

                                followRedirects(true)
                                readTimeout(30, TimeUnit.SECONDS)
                                connectTimeout(30, TimeUnit.SECONDS)
                                callTimeout(30, TimeUnit.SECONDS)
                                // Two specs are offered: TLS with every version and cipher suite
                                // the platform enables, and a plain-text spec that lets OkHttp
                                // also connect to http URLs.
                                connectionSpecs(
                                    listOf(
                                        ConnectionSpec
                                            .Builder(ConnectionSpec.MODERN_TLS)
                                            .allEnabledTlsVersions()
                                            .allEnabledCipherSuites()
                                            .build(),
                                        ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build(),
                                    ),
                                )
                            }
                        }
                    }
            }

        /**
         * Card contributes the card/ segment, and each nested class's parent property links its
         * own segment after it, so Card.Get() resolves to card/get/; the Card() default lets
         * callers build them with no arguments.
         */
        @Resource("card")
        @Serializable
        class Card {
            @Resource("get/")
            @Serializable
            class Get(
                val parent: Card = Card(),
            )

            @Resource("update/")
            @Serializable
            class Update(
                val parent: Card = Card(),
            )

            @Resource("insert/")
            @Serializable
            class Insert(
                val parent: Card = Card(),
            )

            @Resource("delete/")
            @Serializable
            class Delete(
                val parent: Card = Card(),
            )
        }
    }
}
