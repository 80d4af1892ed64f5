/*
 * Configures a Ktor HttpClient's logging, JSON and timeouts, and turns non-2xx responses into
 * HttpException. bodyOrThrow and throwIfNotSuccessful share one failure path: build the exception
 * from the status, the parsed error body and the request URL, run the caller's hook, pass the
 * exception to CrashlyticsLogger.logNonFatal, then throw it.
 */
package cz.fensarix.app.tools

import cz.fensarix.app.data.model.response.ErrorResponse
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.ANDROID
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

fun HttpClientConfig<*>.installLogging(isDebug: Boolean = false) {
    install(Logging) {
        logger = Logger.ANDROID
        // With isDebug, headers and bodies are logged; otherwise nothing is.
        level = if (isDebug) LogLevel.ALL else LogLevel.NONE
    }
}

fun HttpClientConfig<*>.installJsonSerialization(isDebug: Boolean = false) {
    install(ContentNegotiation) {
        json(
            Json {
                prettyPrint = isDebug
                isLenient = true
                // Unknown response fields are skipped rather than failing, and with explicitNulls
                // off null properties are left out when encoding.
                ignoreUnknownKeys = true
                explicitNulls = false
            }
        )
    }
}

fun HttpClientConfig<*>.installTimeout() {
    install(HttpTimeout) {
        // The whole call gets 5000 ms, of which connecting may take at most 2500 ms.
        requestTimeoutMillis = 5000
        connectTimeoutMillis = 2500
    }
}

/**
 * For example, 204 counts as success, while 304 and 404 do not.
 */
val HttpResponse.isSuccessful get() = status.value in 200..299

// Reads the error body, returning null when it is missing or cannot be parsed.
suspend fun HttpResponse.errorBodySafe() =
    try {
        body<ErrorResponse>()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

suspend inline fun <reified Body> HttpResponse.bodyOrThrow(beforeThrow: () -> Unit = {}): Body {
    if (isSuccessful) {
        return body()
    }

    // The error body is read before the hook runs.
    val exception = HttpException(status.value, errorBodySafe(), url = call.request.url.toString())
    // If the hook throws, that exception escapes instead of the HttpException.
    beforeThrow()
    crashlytics(exception)
    throw exception
}

suspend fun HttpResponse.throwIfNotSuccessful(beforeThrow: () -> Unit = {}) {
    if (isSuccessful) {
        return
    }

    val exception = HttpException(status.value, errorBodySafe(), url = call.request.url.toString())
    beforeThrow()
    crashlytics(exception)
    throw exception
}

fun HttpResponse.crashlytics(exception: HttpException) {
    // Any reporting failure is swallowed so the caller still receives the HttpException.
    try {
        CrashlyticsLogger.logNonFatal(exception,
            "url" to (exception.url ?: ""),
            "requestBody" to request.content.toString(),
            "errorBody" to (exception.errorBody?.toString() ?: "-")
        )
    } catch (ex: Exception) {
    }
}
