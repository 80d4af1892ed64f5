/*
 * Fetches the recipes of one category from DamiRepo on demand and publishes them through a
 * read-only StateFlow that starts as an empty default response.
 */
package cz.fensarix.app.ui.main.home.pages.recipes.categorydetail

import cz.fensarix.app.data.model.response.RecipesByCategoryResponse
import cz.fensarix.app.data.repos.DamiRepo
import cz.fensarix.app.ui.base.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class RecipesCategoryVM(
    private val damiRepo: DamiRepo
) : ComposeViewModel() {

    private val _recipesByCategory = MutableStateFlow(RecipesByCategoryResponse())
    val recipesByCategory: StateFlow<RecipesByCategoryResponse> = _recipesByCategory

    /**
     * Each call overwrites the flow's value with the response for categoryID.
     */
    fun fetchRecipes(categoryID: Int) {
        launch {
            val recipesByCategory = damiRepo.recipe(categoryID)
            _recipesByCategory.emit(recipesByCategory)
            recipesByCategory
        }
    }
}
