/*
 * Fetches recipe categories from DamiRepo once at construction and exposes them as a read-only
 * StateFlow, which holds an empty default response until the fetch finishes.
 */
package cz.fensarix.app.ui.main.home.pages.recipes.categories

import cz.fensarix.app.data.model.response.RecipeCategoriesResponse
import cz.fensarix.app.data.repos.DamiRepo
import cz.fensarix.app.ui.base.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class RecipesVM(
    private val damiRepo: DamiRepo,
) : ComposeViewModel() {

    private val _recipeCategories = MutableStateFlow(RecipeCategoriesResponse())
    /**
     * Exposes the same flow typed read-only so only this class can emit.
     */
    val recipeCategories: StateFlow<RecipeCategoriesResponse>
        get() = _recipeCategories

    init {
        fetchCategories()
    }

    private fun fetchCategories() {
        launch {
            val categories = damiRepo.recipeCategories()
            _recipeCategories.emit(categories)
            categories
        }
    }
}
