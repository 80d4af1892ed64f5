/*
 * Builds the home tab's own navigation graph and the helpers that move between its pages.
 * HomeScreenContainer makes a nav controller, hosts the home, section, slide, inspiration and
 * recipe pages on it, and draws a card dialog on top when the view model sets one. Each navigate
 * helper pushes a route and logs a screen event. Slide and recipe detail get their data from
 * shared holders that the helper fills in the same call, while the recipe category carries its id
 * and name inside the route.
 */
package cz.fensarix.app.ui.main.home

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import cz.fensarix.app.data.model.response.RecipeCategoryResponse
import cz.fensarix.app.data.model.response.RecipeResponse
import cz.fensarix.app.data.model.response.SlideResponse
import cz.fensarix.app.tools.Ignored
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.None
import cz.fensarix.app.ui.dialog.MSDialogEAN
import cz.fensarix.app.ui.main.home.pages.ArgsTransfer
import cz.fensarix.app.ui.main.home.pages.HomeScreen
import cz.fensarix.app.ui.main.home.pages.InspireScreen
import cz.fensarix.app.ui.main.home.pages.SectionDetailScreen
import cz.fensarix.app.ui.main.home.pages.SlideScreen
import cz.fensarix.app.ui.main.home.pages.recipes.categories.RecipesScreen
import cz.fensarix.app.ui.main.home.pages.recipes.categorydetail.RecipeCategoryScreen
import cz.fensarix.app.ui.main.home.pages.recipes.recipedetail.RecipeScreen

/**
 * Id and Name must match the placeholder names in the category route and the navArgument keys
 * declared in recipes().
 */
private const val ArgumentCategory = "Category"
private const val ArgumentId = "Id"
private const val ArgumentName = "Name"
private const val ArgumentRecipe = "Recipe"
private const val ArgumentSlide = "Slide"
private const val DestinationHome = "home"
private const val DestinationInspire = "inspire"
private const val DestinationRecipeCategory = "recipeCategory/{Id}/{Name}"
private const val DestinationRecipeDetail = "recipeDetail"
private const val DestinationRecipes = "recipes"
private const val DestinationSectionDetail = "sectionDetail"
private const val DestinationSlideDetail = "slideDetail"

/**
 * Inspirations are requested again on each entry into this page, just after the route is pushed.
 */
fun NavHostController.navigateInspire(viewModel: HomeVM) {
    navigate(HomeRoutes.Inspire.route)
    viewModel.fetchInspirations()
    logEvent("screen_inspire_yourself")
}

/**
 * sectionId only goes into the logged event, since the route carries no id.
 */
fun NavHostController.navigateSectionDetail(sectionId: Int) {
    navigate(HomeRoutes.SectionDetail.route)
    logEvent("screen_home_section", mapOf("id" to sectionId.toString()))
}

fun NavHostController.navigateRecipes() {
    navigate(HomeRoutes.Recipes.route)
    logEvent("screen_recipe_categories")
}

@Composable
fun HomeScreenContainer(
    viewModel: HomeVM,
    isLoggedIn: Boolean,
    showMiniMS: () -> Unit,
    navigateStores: () -> Unit,
    navigateLogin: () -> Unit
) {
    // Collected only to keep the screen subscribed to launch state changes
    viewModel.launchState.collectAsState()
    // Every page and navigate helper below works on this one controller, which this container
    // remembers.
    val controller = rememberNavController()
    val dialog by viewModel.dialog.collectAsState()

    BaseScreen(None) {
        NavHost(controller, HomeRoutes.Home.route, Modifier) {
            composable(HomeRoutes.Home.route) {
                HomeScreen(viewModel, controller, isLoggedIn, showMiniMS) {
                    controller.navigateSlide(it)
                }
            }
            composable(HomeRoutes.SectionDetail.route) {
                SectionDetailScreen(viewModel, controller)
            }
            // If the holder is still null, this destination composes nothing and the page stays
            // blank.
            composable(HomeRoutes.SlideDetail.route) {
                // The slide comes through the shared holder that navigateSlide fills.
                ArgsTransfer.slide?.let { slide ->
                    SlideScreen(slide, { controller.popBackStack() }, navigateStores, navigateLogin, isLoggedIn)
                }
            }
            composable(HomeRoutes.Inspire.route) {
                InspireScreen(viewModel) { controller.popBackStack() }
            }

            recipes(controller)
        }
    }

    // Only a Card value draws a dialog, showing its card number. Dismissing it calls
    // viewModel.showDialog() with no argument, and any other value draws nothing.
    when (val value = dialog) {
        is HomeVM.HomeDialogs.Card -> MSDialogEAN(value.cardNo) { viewModel.showDialog() }
        else -> Ignored
    }
}

/**
 * The holder is written right after navigate in the same call, and each call overwrites the slide
 * left by the one before.
 */
fun NavHostController.navigateSlide(slide: SlideResponse) {
    navigate(HomeRoutes.SlideDetail.route)
    ArgsTransfer.slide = slide
    logEvent("screen_offer_detail")
}

fun NavHostController.navigateRecipeCategory(category: RecipeCategoryResponse) {
    // The route must contain {Id} and {Name} placeholders; both are filled here and read back as
    // Int and String in recipes(). The name is encoded, as navigation decodes it when read back.
    navigate(
        HomeRoutes.RecipeCategory.route
            .replace("{$ArgumentId}", "${category.recipeCategoryID}")
            .replace("{$ArgumentName}", Uri.encode(category.name))
    ) {
        // Removing the current entry inclusively makes the category page replace it. A stack of
        // home then recipes becomes home then recipeCategory, so Back skips the category list.
        currentDestination?.route?.let { popUpTo(it) { inclusive = true } }
    }
    logEvent("screen_recipe_category_detail")
}

fun NavHostController.navigateRecipeDetail(recipe: RecipeResponse, category: String) {
    // With launchSingleTop a second call while the detail is on top adds no new entry, but the
    // store is still overwritten, so the same page shows the newer recipe.
    navigate(HomeRoutes.RecipeDetail.route) { launchSingleTop = true }
    RecipeDetailStore.set(recipe, category)
    logEvent("screen_recipe_detail")
}

fun NavGraphBuilder.recipes(controller: NavHostController) {
    composable(HomeRoutes.Recipes.route) {
        RecipesScreen(
            parentController = controller
        )
    }
    composable(
        HomeRoutes.RecipeCategory.route,
        arguments = listOf(
            navArgument(ArgumentId) { type = NavType.IntType },
            navArgument(ArgumentName) { type = NavType.StringType }
        )
    ) {
        RecipeCategoryScreen(
            parentController = controller,
            categoryID = it.arguments?.getInt(ArgumentId) ?: 0,
            category = it.arguments?.getString(ArgumentName) ?: ""
        )
    }
    composable(HomeRoutes.RecipeDetail.route) {
        // The recipe page is drawn only when both recipe and category are set in the store;
        // otherwise this destination stays empty.
        RecipeDetailStore.recipe?.let {
            RecipeDetailStore.category?.let { category ->
                RecipeScreen(it, category, { controller.popBackStack() })
            }
        }
    }
}
