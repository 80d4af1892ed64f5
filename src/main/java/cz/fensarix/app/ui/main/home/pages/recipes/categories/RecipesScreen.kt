/*
 * Shows the recipes page as a two-column grid: a full-width header image, a full-width HTML text
 * block, then one tile for each recipe category that opens that category when tapped.
 * RecipesScreen collects the launch state and the category data from a RecipesVM supplied by Koin.
 * It wraps the page in BaseScreen driven by that launch state and splits the data into image, text
 * and category list. RecipeCategory draws each tile as a square image with a clickable darkening
 * overlay and the category name. A parity flag tells the tile which column it sits in, so its
 * padding can differ by column.
 */
package cz.fensarix.app.ui.main.home.pages.recipes.categories

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import cz.fensarix.app.R
import cz.fensarix.app.data.model.response.RecipeCategoryResponse
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.WebViewText
import cz.fensarix.app.ui.base.loadImageRequest
import cz.fensarix.app.ui.main.home.navigateRecipeCategory
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textSBold
import cz.fensarix.app.ui.theme.transparent
import cz.fensarix.app.ui.theme.white
import org.koin.androidx.compose.getViewModel

@Composable
fun RecipesScreen(parentController: NavHostController, viewModel: RecipesVM = getViewModel()) {
    // Both flows are collected as Compose state, so each new emission recomposes the screen.
    val launchState = viewModel.launchState.collectAsState().value
    val recipeCategories by viewModel.recipeCategories.collectAsState()

    BaseScreen(launchState) {
        // This destructuring is positional: it relies on the value's first three components being
        // the header image, the HTML text and the category list, in that order.
        val (image, text, categories) = recipeCategories
        Scaffold(
            topBar = {
                AppBar(
                    title = stringResource(R.string.recipes),
                    icon = Icons.Default.ArrowBack,
                    onIconClick = { parentController.popBackStack() }
                )
            }
        ) {
            // Passing the Scaffold's inner padding keeps the grid from sitting under the app bar.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(it),
                contentPadding = PaddingValues(bottom = MaterialTheme.spacing.medium)
            ) {
                // Spanning both columns makes each header item fill a whole row, so the first
                // category always starts in the left column.
                item(span = { GridItemSpan(2) }) {
                    // With aspect ratio 1.6 the height is the width divided by 1.6, so a
                    // 360dp-wide screen gets a 225dp-tall banner, cropped from the top.
                    AsyncImage(
                        model = LocalContext.current.loadImageRequest(image),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.6f),
                        alignment = Alignment.TopCenter,
                        contentScale = ContentScale.Crop
                    )
                }
                item(span = { GridItemSpan(2) }) {
                    WebViewText(
                        html = text,
                        modifier = Modifier
                            .padding(MaterialTheme.spacing.medium)
                            .fillMaxWidth()
                            .wrapContentHeight()
                    )
                }
                // Because categories start at the left column, an even index means the left column
                // and an odd index the right. For example, index 2 is the third tile, at the start
                // of the second row.
                itemsIndexed(categories) { index, category ->
                    RecipeCategory(
                        category = category,
                        even = index % 2 == 0,
                        onClicked = {
                            parentController.navigateRecipeCategory(category)
                        }
                    )
                }
            }
        }
    }
}

@Composable
fun RecipeCategory(
    category: RecipeCategoryResponse,
    even: Boolean,
    onClicked: (RecipeCategoryResponse) -> Unit
) {

    // Left tiles get medium padding on the outer start and small on the inner end, and right tiles
    // get the mirror of this. The screen edges therefore get medium spacing and the gap between
    // columns is two smalls. There is no bottom padding, and aspectRatio after padding keeps the
    // area inside the padding square.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = if (even) MaterialTheme.spacing.medium else MaterialTheme.spacing.small,
                top = MaterialTheme.spacing.medium,
                end = if (even) MaterialTheme.spacing.small else MaterialTheme.spacing.medium,
                bottom = 0.dp
            )
            .aspectRatio(1f)
    ) {


        AsyncImage(
            model = LocalContext.current.loadImageRequest(category.imageSrc),
            contentDescription = category.name,
            modifier = Modifier
                .fillMaxSize(),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )

        // Drawn over the image, this box takes the taps. It fades from transparent to black at
        // half opacity, darkening the lower part of the tile behind the label.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable { onClicked(category) }
                .background(
                    Brush.verticalGradient(
                        listOf(
                            transparent,
                            black
                        )
                    ), alpha = 0.5f
                )
        )

        // Declared last, the name draws on top of the gradient, pinned to the bottom centre.
        Text(
            text = category.name,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = MaterialTheme.spacing.small),
            color = white,
            style = textSBold
        )
    }
}
