/*
 * Fetches app content from the remote DamiAPI and turns each HTTP response into a typed result or
 * an HttpException. Every method except pdfDetail follows the same path: call the API, check
 * isSuccessful, and on failure build an HttpException, report it through crashlytics and throw it.
 * On success, Ktor's body() deserializes the payload. Two calls, sections and recipeCategories,
 * first read the stored user from UserDao so the server can tailor content to the hasChildren
 * flag.
 */
package cz.fensarix.app.data.repos

import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.model.response.FAQItemResponse
import cz.fensarix.app.data.model.response.HomeSlidesResponse
import cz.fensarix.app.data.model.response.InfoPagesResponse
import cz.fensarix.app.data.model.response.InspirationResponse
import cz.fensarix.app.data.model.response.MetadataResponse
import cz.fensarix.app.data.model.response.PromoResponse
import cz.fensarix.app.data.model.response.RecipeCategoriesResponse
import cz.fensarix.app.data.model.response.RecipesByCategoryResponse
import cz.fensarix.app.data.model.response.SectionResponse
import cz.fensarix.app.data.model.response.StoresResponse
import cz.fensarix.app.data.services.DamiAPI
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.crashlytics
import cz.fensarix.app.tools.errorBodySafe
import cz.fensarix.app.tools.isSuccessful

import io.ktor.client.call.body
import io.ktor.client.statement.readBytes

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DamiRepo: KoinComponent{

    /**
     * Koin resolves this lazily through `by inject()` on first use, so Koin must be started with a
     * DamiAPI definition before any method here runs.
     */
    private val api: DamiAPI by inject()
    /**
     * Only sections and recipeCategories read this DAO, to get the stored user's hasChildren flag.
     */
    private val userDao : UserDao by inject()

    suspend fun sections(): List<SectionResponse> {
        // If no user is stored (null) or hasChildren is not true, the comparison yields false, so
        // the API is asked for content as for a user without children.
        val user = userDao.getUser()
        val response = api.sections(user?.hasChildren == true)
        if (!response.isSuccessful) {
            // The exception carries the status code, the error body read through errorBodySafe and
            // the full request URL. It is reported through crashlytics before being thrown, so
            // logging happens and the caller still receives the failure.
            val exception = HttpException(response.status.value, response.errorBodySafe(), url = response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
        // body() deserializes into the type inferred from the return type, here
        // List<SectionResponse>. A payload that does not match that type fails here, after the
        // status check has already passed.
        return response.body()
    }

    suspend fun homeSlides(): HomeSlidesResponse {
        val response = api.homeSlides()
        if (!response.isSuccessful) {
            val exception = HttpException(response.status.value, response.errorBodySafe(), url = response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
        return response.body()
    }

    suspend fun inspirations(): List<InspirationResponse> {
        val response = api.inspirations()
        if (!response.isSuccessful) {
            val exception = HttpException(response.status.value, response.errorBodySafe(), url = response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
        return response.body()
    }

    suspend fun pdfDetail(url: String): ByteArray {
        // Reads the whole response body into memory and returns the raw bytes as they are.
        return api.pdfDetail(url).readBytes()
    }

    suspend fun stores(): List<StoresResponse> {
        val response = api.stores()
        if (!response.isSuccessful) {
            val exception = HttpException(response.status.value, response.errorBodySafe(), url = response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
        return response.body()
    }

    suspend fun recipeCategories(): RecipeCategoriesResponse {
        val user = userDao.getUser()
        // Same flag rule as sections: a missing user sends false.
        val response = api.recipeCategories(user?.hasChildren == true)
        if (!response.isSuccessful) {
            val exception = HttpException(response.status.value, response.errorBodySafe(), url = response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
        return response.body()
    }

    suspend fun recipe(categoryID: Int): RecipesByCategoryResponse {
        // categoryID is passed to the API unchanged.
        val response = api.recipes(categoryID)
        if (!response.isSuccessful) {
            val exception = HttpException(response.status.value, response.errorBodySafe(), url = response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
        return response.body()
    }

    suspend fun promos(): List<PromoResponse> {
        val response = api.promos()
        if (!response.isSuccessful) {
            val exception = HttpException(response.status.value, response.errorBodySafe(), url = response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
        return response.body()
    }

    suspend fun promosCount(): MetadataResponse {
        // Returns the whole MetadataResponse from the metadata endpoint, not a bare number.
        val response = api.metadata()
        if (!response.isSuccessful) {
            val exception = HttpException(response.status.value, response.errorBodySafe(), url = response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
        return response.body()
    }

    suspend fun infoPage(pageID: Int): InfoPagesResponse {
        val response = api.infoPage(pageID)
        if (!response.isSuccessful) {
            val exception = HttpException(response.status.value, response.errorBodySafe(), url = response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
        return response.body()
    }

    suspend fun faq(): List<FAQItemResponse> {
        val response = api.faq()
        if (!response.isSuccessful) {
            // Same failure path as every other method here. A successful response with an empty
            // JSON array yields an empty list, not an exception.
            val exception = HttpException(response.status.value, response.errorBodySafe(), url = response.call.request.url.toString())
            response.crashlytics(exception)
            throw exception
        }
        return response.body()
    }
}
