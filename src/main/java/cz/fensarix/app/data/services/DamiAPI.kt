/*
 * Builds and issues GET requests to a versioned REST API and hands back the raw HttpResponse,
 * leaving body decoding and status checks to callers. The interface's default methods each fill in
 * only a relative path, and sometimes a miniMS query flag. The shared httpClient resolves that
 * path against its base URL and adds the common headers. Only the companion's invoke supplies that
 * client, configured once per instance on the OkHttp engine.
 */
package cz.fensarix.app.data.services

import android.content.Context
import cz.fensarix.app.R
import cz.fensarix.app.addDebugInterceptors
import cz.fensarix.app.tools.installJsonSerialization
import cz.fensarix.app.tools.installLogging
import cz.fensarix.app.tools.installTimeout
import cz.fensarix.app.tools.userAgent
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.util.concurrent.TimeUnit

interface DamiAPI {
    val httpClient: HttpClient

    suspend fun faq(): HttpResponse {
        return httpClient.get {
            url("faqs")
        }
    }

    suspend fun homeSlides(): HttpResponse {
        return httpClient.get {
            url("home-slides")
        }
    }

    suspend fun infoPage(pageID: Int): HttpResponse {
        return httpClient.get {
            url("information-page/$pageID")
        }
    }

    suspend fun inspirations(): HttpResponse {
        return httpClient.get {
            url("inspire")
        }
    }

    suspend fun metadata(): HttpResponse {
        return httpClient.get {
            url("metadata")
        }
    }

    /**
     * An absolute url replaces the base URL, since defaultRequest only fills parts the request
     * leaves unset. A relative one is resolved against the base like the other paths.
     */
    suspend fun pdfDetail(url: String): HttpResponse {
        return httpClient.get {
            url(url)
        }
    }

    suspend fun promos(): HttpResponse {
        return httpClient.get {
            url("promos")
        }
    }

    /**
     * The flag is sent as text, so true yields recipe-categories?miniMS=true under the base URL.
     */
    suspend fun recipeCategories(miniMS: Boolean): HttpResponse {
        return httpClient.get {
            url("recipe-categories")
            url { parameters.append("miniMS", miniMS.toString()) }
        }
    }

    suspend fun recipes(categoryID: Int): HttpResponse {
        return httpClient.get {
            url("recipe-category/$categoryID/recipes")
        }
    }

    suspend fun sections(miniMS: Boolean): HttpResponse {
        return httpClient.get {
            url("sections")
            url { parameters.append("miniMS", miniMS.toString()) }
        }
    }

    suspend fun stores(): HttpResponse {
        return httpClient.get {
            url("stores")
        }
    }

    companion object {
        /**
         * Each call builds a new HttpClient with its own OkHttp connection pool, so callers
         * reusing one instance avoid duplicate clients.
         */
        operator fun invoke(context: Context): DamiAPI {
            return object : DamiAPI {
                override val httpClient = HttpClient(OkHttp) {
                    install(Resources)
                    installLogging()
                    installJsonSerialization()
                    installTimeout()
                    // Base URL and headers sent with every request
                    defaultRequest {
                        // The trailing slash keeps v5 in the path, because relative paths such as
                        // faqs replace only the segment after the last slash.
                        url("https://api.example/api/v5/")
                        contentType(ContentType.Application.Json)
                        headers["androidVersion"] = "3050000"
                        // The header value comes from a string resource, so it follows the device
                        // locale's resource set.
                        headers["Accept-Language"] =
                            context.getString(R.string.dami_api_accept_language_header)
                        headers["User-Agent"] = context.userAgent()
                        headers["X-App-Version-Code"] = "3050000"
                        headers["X-App-Platform"] = "Android"
                    }
                    engine {
                        config {
                            addDebugInterceptors(context)
                            followRedirects(true)
                            // The read, connect and call timeouts are each 30 seconds; callTimeout
                            // bounds the whole exchange, redirects included.
                            readTimeout(
                                timeout = 30,
                                unit = TimeUnit.SECONDS,
                            )
                            connectTimeout(
                                timeout = 30,
                                unit = TimeUnit.SECONDS,
                            )
                            callTimeout(
                                timeout = 30,
                                unit = TimeUnit.SECONDS,
                            )
                        }
                    }
                }
            }
        }
    }
}
