/*
 * Shows a scrollable recipe detail page built from a RecipeResponse, with the category label
 * supplied by the caller. The page has a cropped header image, the name, a category tag, a
 * portions-and-time row, the ingredients and numbered procedure steps. One scroll state both
 * scrolls the content column and is passed to the app bar as scrolledBy. Ingredient and step
 * strings are parsed as HTML before display. popBack is handed to the app bar's icon click.
 */
package cz.fensarix.app.ui.main.home.pages.recipes.recipedetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import coil.compose.AsyncImage
import cz.fensarix.app.R
import cz.fensarix.app.data.model.response.RecipeResponse
import cz.fensarix.app.tools.ShapeDashVertical
import cz.fensarix.app.tools.capitalized
import cz.fensarix.app.tools.toAnnotatedString
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.base.ScaffoldBoxAppBar
import cz.fensarix.app.ui.base.loadImageRequest
import cz.fensarix.app.ui.main.more.pages.FAQBadgeNumber
import cz.fensarix.app.ui.theme.gold
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textLBold
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.textXSBold
import cz.fensarix.app.ui.theme.titleL

@Composable
fun RecipeScreen(recipe: RecipeResponse, category: String, popBack: () -> Unit) {
    // The scroll state is remembered across recompositions. Reading scrollState.value on the next
    // line means ScaffoldBoxAppBar is recomposed with the new offset each time the content
    // scrolls.
    val scrollState = rememberScrollState()
    ScaffoldBoxAppBar(recipe.name, onIconClick = popBack, scrolledBy = scrollState.value) {

        // main
        Column(modifier = Modifier.verticalScroll(scrollState)) {

            // recipe image top
            AsyncImage(model = LocalContext.current.loadImageRequest(recipe.imageDetailSrc),
                contentDescription = null,
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.2f)
            )

            // This padding applies only to the content below the image, so the image stays edge to
            // edge across the full width.
            Column(modifier = Modifier.padding(MaterialTheme.spacing.medium)) {

                // name
                Text(text = recipe.name, style = titleL)
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                // category
                Text(text = category, color = gold, style = textXSBold,
                    modifier = Modifier
                        .background(gold.copy(alpha = 0.14f))
                        .padding(MaterialTheme.spacing.small),
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                // spacer line
                DividerHorizontal()
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                // portions
                Row {
                    // The portions row takes weight 1f and the time row takes 2f. They split
                    // whatever width the fixed extraLarge spacer leaves. For example, 300dp
                    // remaining gives 100dp to portions and 200dp to cooking time.
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.weight(1f)) {
                        Icon(painter = painterResource(id = R.drawable.ic_food),
                            contentDescription = null,
                            tint = MaterialTheme.colors.primary
                        )
                        Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
                        // portionsCount is passed as the format argument of R.string.portion, so
                        // the number is filled into that resource's placeholder.
                        Text(text = stringResource(id = R.string.portion, recipe.portionsCount),
                            color = MaterialTheme.colors.primary,
                            style = textS
                        )
                    }
                    // This fixed-width gap is measured before the weighted rows, so it is always
                    // kept between them however narrow the screen is.
                    Spacer(modifier = Modifier.width(MaterialTheme.spacing.extraLarge))

                    // cooking time
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.weight(2f)) {
                        Icon(painter = painterResource(id = R.drawable.ic_time),
                            contentDescription = null,
                            tint = MaterialTheme.colors.primary
                        )
                        Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
                        Text(text = stringResource(id = R.string.duration, recipe.preparationTime),
                            color = MaterialTheme.colors.primary,
                            style = textS
                        )
                    }
                }
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                // spacer line
                DividerHorizontal()
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                // The heading text comes from resources and gets the capitalized extension applied
                // before it is shown.
                Text(text = stringResource(id = R.string.ingredients).capitalized, style = textLBold)
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                // ingredients
                recipe.ingredients.forEach { ingredient ->
                    val text = "- " + HtmlCompat.fromHtml(ingredient, HtmlCompat.FROM_HTML_MODE_LEGACY).toAnnotatedString()
                    // Each ingredient is parsed in legacy HTML mode and shown after a "- " prefix.
                    // An empty ingredients list leaves only the heading and the spacer below.
                    Text(text = text, style = textM,
                        modifier = Modifier.padding(vertical = MaterialTheme.spacing.extraSmall)
                    )
                }

                // This larger spacer separates the ingredient list from the procedure heading.
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                // procedure
                Text(text = stringResource(id = R.string.procedure).capitalized, style = textLBold)
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                // forEachIndexed yields zero-based indexes, which drive both the badge number and
                // the last-step check. For example, with three steps the indexes are 0 to 2, the
                // badges read 1 to 3, and the connector is skipped at index 2.
                recipe.process.forEachIndexed { index, item ->
                    Row(modifier = Modifier
                        .padding(vertical = MaterialTheme.spacing.extraSmall)
                        .height(IntrinsicSize.Min),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The enclosing Row is sized to IntrinsicSize.Min, so its height is the
                        // minimum intrinsic height of its tallest child, usually the wrapped step
                        // text. fillMaxHeight on this column then lets the connector stretch down
                        // to match that text.
                        Column(modifier = Modifier.fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                            FAQBadgeNumber(number = index + 1, opened = false)
                            // dashed connector to the next step, not drawn after the last one
                            if (recipe.process.lastIndex != index) {
                                // This Box is a 1dp-wide strip painted in the surface colour
                                // through the ShapeDashVertical shape. It fills whatever height
                                // remains under the badge.
                                Box(modifier = Modifier
                                    .fillMaxHeight()
                                    .width(1.dp)
                                    .background(MaterialTheme.colors.surface, ShapeDashVertical(10.dp))
                                )
                            }
                        }
                        Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))
                        // The step HTML is parsed in legacy mode and converted with
                        // toAnnotatedString, so the result stays an AnnotatedString when passed to
                        // Text.
                        val text = HtmlCompat.fromHtml(item, HtmlCompat.FROM_HTML_MODE_LEGACY).toAnnotatedString()
                        // weight(1f) gives the text all width left after the badge column and
                        // spacer, so long steps wrap instead of pushing the badge off screen.
                        Text(text = text, style = textM, modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
