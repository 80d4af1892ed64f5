/*
 * Composable screen that lists the recipes of one category as image cards. It collects two
 * StateFlows from the view model: launchState is handed to BaseScreen, and recipesByCategory
 * supplies the list. A LaunchedEffect asks the view model to fetch the category's recipes, and the
 * list recomposes when the flow emits. Tapping a card opens the recipe detail through
 * parentController, and the app bar's back arrow pops the back stack. An empty list shows a
 * placeholder instead.
 */
package cz.fensarix.app.ui.main.home.pages.recipes.categorydetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import cz.fensarix.app.R
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.loadImageRequest
import cz.fensarix.app.ui.main.home.navigateRecipeDetail
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textBetterTimes
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.transparent
import cz.fensarix.app.ui.theme.white
import org.koin.androidx.compose.getViewModel

/**
 * categoryID is used only for the fetch. category is shown as the app bar title and passed on to
 * the detail screen. The vm parameter defaults to the Koin-provided view model, so a caller can
 * supply its own instance.
 */
@Composable
fun RecipeCategoryScreen(
    parentController: NavHostController,
    categoryID: Int,
    category: String,
    vm: RecipesCategoryVM = getViewModel(),
) {
    // collectAsState subscribes while the screen is in composition. Reading .value inside the
    // layout makes each new emission recompose the parts that depend on it.
    val launchState = vm.launchState.collectAsState()
    val recipesState = vm.recipesByCategory.collectAsState()

    // The key is a constant string, so the effect starts when the screen enters composition and is
    // not restarted by recomposition. A different categoryID passed to the same composition does
    // not trigger another fetch. A new composition, such as navigating back to this screen, runs
    // it again.
    LaunchedEffect(key1 = "FetchRecipes") {
        vm.fetchRecipes(categoryID)
    }

    // The Scaffold below is passed to BaseScreen as its content, together with the current launch
    // state.
    BaseScreen(
        state = launchState.value,
    ) {
        // The Scaffold reserves space for the top bar and passes the resulting insets as
        // paddingValues to the content lambda.
        Scaffold(topBar = {
            AppBar(
                title = category,
                icon = Icons.Default.ArrowBack
            ) { parentController.popBackStack() }
        }) { paddingValues ->
            if (recipesState.value.recipes.isEmpty()) {
                // This branch is taken whenever the collected list is empty. The placeholder is
                // centred in the area that paddingValues leaves below the app bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The tint uses the theme's onBackground colour, so the drawable follows light
                    // and dark themes.
                    Image(
                        painter = painterResource(id = R.drawable.ic_recipes_empty),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                    )
                    Text(text = stringResource(id = R.string.nothing_here), style = textBetterTimes)
                    Text(
                        text = stringResource(id = R.string.recipes_not_available),
                        style = textM,
                        color = grey
                    )
                }
            } else {
                // LazyColumn composes only the cards that are currently visible.
                LazyColumn {
                    // No key is given, so each card is identified by its position in the list.
                    items(recipesState.value.recipes) { recipe ->
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .height(230.dp)
                            .clickable {
                                // The whole recipe object and the category name are handed to the
                                // navigation helper. This lets the detail screen show the same
                                // category title.
                                parentController.navigateRecipeDetail(
                                    recipe = recipe,
                                    category = category
                                )
                            }, contentAlignment = Alignment.TopStart
                        ) {
                            // The request is built by the loadImageRequest extension on the
                            // current Context. Crop scales the image to fill the width and trims
                            // whatever overflows the card's fixed 230dp height.
                            AsyncImage(
                                model = LocalContext.current.loadImageRequest(
                                    recipe.imageDetailSrc
                                ),
                                contentDescription = null,
                                modifier = Modifier.fillMaxWidth(),
                                alignment = Alignment.Center,
                                contentScale = ContentScale.Crop
                            )
                            // Box draws its children in order, so this overlay sits on top of the
                            // image. The gradient runs from transparent at the top to black at the
                            // bottom, at half alpha, which darkens the lower part where the white
                            // text is placed.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        brush = Brush.verticalGradient(
                                            colors = listOf(
                                                transparent,
                                                black
                                            )
                                        ),
                                        alpha = 0.5f
                                    )
                            )
                            // Aligned to the bottom-start of the card, this column places the name
                            // and details over the darkest part of the gradient.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomStart)
                                    .padding(
                                        horizontal = MaterialTheme.spacing.medium,
                                        vertical = MaterialTheme.spacing.medium
                                    ),
                                verticalArrangement = Arrangement.Bottom,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The name is drawn in white with the bold medium text style.
                                Text(
                                    text = recipe.name,
                                    color = white,
                                    style = textMBold
                                )
                                // The small spacing separates the name from the row of details
                                // below it.
                                Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                                // The weights 1f and 2f split the row's width one third to two
                                // thirds. For example, 300dp of width gives 100dp to the portions
                                // group and 200dp to the time group.
                                Row {
                                    Row(
                                        modifier = Modifier.weight(1f),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Each icon is tinted white to match the text over the
                                        // dark gradient.
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_food),
                                            contentDescription = null,
                                            tint = white
                                        )
                                        Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
                                        // The portion string resource is formatted with
                                        // portionsCount as its argument.
                                        Text(
                                            text = stringResource(
                                                id = R.string.portion,
                                                recipe.portionsCount
                                            ),
                                            color = white,
                                            style = textS
                                        )
                                    }
                                    Row(
                                        modifier = Modifier.weight(2f),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The time icon is drawn in white, like the food icon
                                        // above.
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_time),
                                            contentDescription = null,
                                            tint = white
                                        )
                                        Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
                                        // The duration string resource is formatted with
                                        // preparationTime as its argument.
                                        Text(
                                            text = stringResource(
                                                R.string.duration,
                                                recipe.preparationTime
                                            ),
                                            color = white,
                                            style = textS
                                        )
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

}
