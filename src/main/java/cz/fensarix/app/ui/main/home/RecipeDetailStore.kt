/*
 * Process-wide holder for one recipe and its category; both stay null until set stores them
 * together.
 */
package cz.fensarix.app.ui.main.home

import cz.fensarix.app.data.model.response.RecipeResponse

object RecipeDetailStore {
    var recipe: RecipeResponse? = null
    var category: String? = null

    fun set(recipe: RecipeResponse, category: String) {
        this.recipe = recipe
        this.category = category
    }
}
