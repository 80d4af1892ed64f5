/*
 * Shows the detail of the home section held in `viewModel.sectionDetail`, and draws nothing while
 * that value is null. The page scrolls as one column with five parts: a slider or a single header
 * image, the HTML description, an optional recipes card, a "shop online" banner, and a two-column
 * grid of product tiles. Each product tile is tappable only when the product has a url. A tap logs
 * an analytics event and then opens the url through the hosting `MainActivity`.
 */
package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState
import cz.fensarix.app.R
import cz.fensarix.app.data.model.response.ProductResponse
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.tools.openWeb
import cz.fensarix.app.tools.withHtmlStyle
import cz.fensarix.app.ui.MainActivity
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.WebViewText
import cz.fensarix.app.ui.base.loadImageRequest
import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.main.home.navigateRecipes
import cz.fensarix.app.ui.main.home.navigateSlide
import cz.fensarix.app.ui.main.more.pages.RecipesCard
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.textSBold
import cz.fensarix.app.ui.theme.transparent
import cz.fensarix.app.ui.theme.white
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
@Composable
fun SectionDetailScreen(viewModel: HomeVM, parentController: NavHostController) {
    // `collectAsState` recomposes the screen on every new value. While the value is null, not even
    // the scaffold or app bar is drawn.
    val section = viewModel.sectionDetail.collectAsState().value
    // The context is cast to `MainActivity` because the product taps below call its `openWeb`.
    val activity = LocalContext.current as MainActivity
    // The pager state is remembered here so that `TopSlider` and the page-jump lambda below share
    // the same state.
    val pagerState = rememberPagerState()
    // This scope is needed because `animateScrollToPage` is a suspend call and the click lambda is
    // not a coroutine.
    val coroutine = rememberCoroutineScope()

    section?.let { item ->
        Scaffold(
            topBar = {
                AppBar(
                    title = item.name,
                    icon = Icons.Default.ArrowBack,
                    onIconClick = { parentController.popBackStack() })
            },
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(paddingValues)
            ) {
                // The slider is used only when slides exist and `sliderType` is true. Otherwise
                // `imageSrc` is shown cropped at a 1.6 ratio, so a 360dp-wide screen gets a
                // 225dp-tall image.
                if (item.slides.isNotEmpty() && item.sliderType) {
                    // The first lambda opens the tapped slide. The second receives a page index
                    // and animates the shared pager to it.
                    TopSlider(pagerState, item.slides, item.autoplay,
                        { parentController.navigateSlide(it) },
                        { coroutine.launch { pagerState.animateScrollToPage(it) } })
                } else {
                    AsyncImage(
                        LocalContext.current.loadImageRequest(item.imageSrc),
                        item.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.6f),
                        alignment = Alignment.TopCenter,
                        contentScale = ContentScale.Crop
                    )
                }
                // The description arrives as HTML and is rendered by `WebViewText`, not by a plain
                // `Text`.
                WebViewText(
                    html = item.description,
                    modifier = Modifier.padding(MaterialTheme.spacing.medium)
                )

                // The recipes card appears only when the section asks for it, and it navigates
                // through the parent controller.
                if (item.showRecipesLink) {
                    Box(Modifier.padding(MaterialTheme.spacing.medium)) {
                        RecipesCard { parentController.navigateRecipes() }
                    }
                }

                // A single banner appears when at least one product has a url. It is a label only
                // and has no click handler.
                if (item.products.any { it.url != null }) {
                    Box(Modifier.padding(MaterialTheme.spacing.medium)) {
                        Row(
                            Modifier
                                .background(MaterialTheme.colors.surface)
                                .fillMaxWidth()
                                .padding(MaterialTheme.spacing.medium),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painterResource(R.drawable.ic_shopping_bag),
                                contentDescription = null,
                                tint = grey
                            )
                            Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))
                            Text(
                                text = stringResource(R.string.title_shop_online),
                                color = grey,
                                style = textS
                            )
                        }
                    }
                }


                // Products are paired into rows. Five products give the rows [1,2], [3,4] and [5].
                // `chunked` never yields an empty chunk, so `first()` cannot fail.
                item.products.chunked(2).forEach { twoRow ->
                    val firstProduct = twoRow.first()
                    val secondProduct = if (twoRow.size >= 2) twoRow[1] else null
                    Row(
                        modifier = Modifier.padding(horizontal = MaterialTheme.spacing.small)
                    ) {
                        // The click handler ignores the product passed back and uses the captured
                        // `firstProduct`. `SubSectionItem` only fires it when the url is non-null,
                        // so the `""` fallback in the log is not reached through this path.
                        SubSectionItem(firstProduct) {
                            logEvent(
                                "open_eshop_from_home_section",
                                mapOf("url" to (firstProduct.url ?: ""))
                            )
                            activity.openWeb(firstProduct.url)
                        }
                        // This mirrors the first tile for the optional second product in the pair.
                        secondProduct?.let {
                            SubSectionItem(it) {
                                logEvent(
                                    "open_eshop_from_home_section",
                                    mapOf("url" to (secondProduct.url ?: ""))
                                )
                                activity.openWeb(secondProduct.url)
                            }
                        } ?: run {
                            // This spacer takes the same `weight(1f)` as a tile, so a lone last
                            // product stays half width instead of stretching across the row.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }


            }
        }
    }

}


/**
 * Draws one square product tile that takes an equal share of the enclosing row through
 * `weight(1f)`. Layers are stacked in this order: image, optional bag badge, gradient overlay,
 * name.
 */
@Composable
fun RowScope.SubSectionItem(product: ProductResponse, onClicked: (ProductResponse) -> Unit) {
    Box(
        modifier = Modifier
            .weight(1f)
            .padding(MaterialTheme.spacing.small)
            .aspectRatio(1f),
    ) {
        AsyncImage(
            model = LocalContext.current.loadImageRequest(product.imageSrc),
            contentDescription = product.name,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The top-end bag badge marks tiles that have a url, matching the tiles that respond to
        // taps.
        if (product.url != null) {
            Icon(
                painter = painterResource(id = R.drawable.ic_shopping_bag),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .background(black)
                    .padding(MaterialTheme.spacing.extraSmall)
                    .align(Alignment.TopEnd),
                tint = white
            )
        }
        // This full-size overlay both darkens the tile and carries the click. `clickable` is added
        // only when a url exists, so tiles without one ignore taps.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .run {
                    if (product.url != null) {
                        clickable {
                            onClicked.invoke(
                                product
                            )
                        }
                    } else this
                }
                .background(
                    Brush.verticalGradient(
                        listOf(transparent, black)
                    ),
                    alpha = 0.5f
                )
        )
        // The name is declared last, so it draws above the gradient, anchored to the bottom
        // centre.
        Text(
            text = product.name,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(MaterialTheme.spacing.small),
            color = white,
            style = textSBold
        )
    }
}
