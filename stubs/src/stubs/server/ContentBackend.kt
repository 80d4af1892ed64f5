// Stands in for the content backend (DamiAPI: GETs under /api/v5/): home feed, sections, inspirations
// with their PDFs, stores, recipes, promotions, information pages and FAQs, from stubs/data/content.json.
// Entries marked "kids" are served only to members with children (miniMS=true).
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class ContentBackend(private val data: JsonObject) {

    fun handle(path: String, query: String?): Reply {
        val kids = query.orEmpty().split('&').contains("miniMS=true")
        val parts = path.trimEnd('/').split('/')
        return when {
            path == "sections" -> ok(JsonArray(data.list("sections").forKids(kids)))
            path == "home-slides" -> ok(data["homeSlides"]!!)
            path == "inspire" -> ok(data["inspire"]!!)
            path == "stores" -> ok(JsonArray(data.list("stores").groupBy { it.str("city").orEmpty() }
                .entries.sortedBy { it.key == "E-shop" }
                .map { (city, stores) -> buildJsonObject { put("city", city); put("stores", JsonArray(stores)) } }))
            path == "recipe-categories" -> ok(buildJsonObject {
                put("recipesImage", data.str("recipesImage"))
                put("recipesText", data.str("recipesText"))
                put("categories", JsonArray(data.list("recipeCategories").forKids(kids).map(::category)))
            })
            parts.size == 3 && parts[0] == "recipe-category" && parts[2] == "recipes" ->
                ok(category(data.list("recipeCategories").find { it.str("recipeCategoryID") == parts[1] } ?: fail(404, 404)))
            path == "promos" -> ok(data["promos"]!!)
            path == "metadata" -> ok(buildJsonObject { put("promosCount", data.list("promos").size) })
            parts.size == 2 && parts[0] == "information-page" ->
                ok(data.list("pages").find { it.str("pageID") == parts[1] } ?: fail(404, 404))
            path == "faqs" -> ok(data["faqs"]!!)
            else -> fail(404, 404)
        }
    }

    /** The PDF of the inspiration with this id. */
    fun pdf(inspireId: String): Reply {
        val inspiration = data.list("inspire").find { it.str("inspireID") == inspireId } ?: fail(404, 404)
        return Reply(200, Media.pdf(inspiration.str("name").orEmpty()), "application/pdf")
    }

    fun storeName(prinsStoreId: Int?) =
        data.list("stores").find { it.int("prinsStoreID") == prinsStoreId }?.str("name").orEmpty()

    private fun List<JsonObject>.forKids(kids: Boolean) =
        filter { kids || !it.flag("kids") }.map { JsonObject(it - "kids") }

    /** A category with its recipes: all of them for the "all categories" one. */
    private fun category(c: JsonObject): JsonObject {
        val recipes = data.list("recipes").filter { r ->
            c.flag("allCategories") || r.array("categories").any { it == c["recipeCategoryID"] }
        }
        return JsonObject(c - "kids" + ("recipes" to JsonArray(recipes.map { JsonObject(it - "categories") })))
    }
}
