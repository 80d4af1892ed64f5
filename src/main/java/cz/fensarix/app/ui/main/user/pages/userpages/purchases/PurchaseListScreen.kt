/*
 * Shows the purchases from the view model's purchase flow as a scrollable list, or an empty-state
 * message while that list is empty. Each row shows the store name, date, total with currency, and
 * item count. Tapping a row first asks the view model to load that purchase's detail and then
 * navigates to the purchase screen. An analytics event is logged once when the screen enters
 * composition.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.purchases

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import cz.fensarix.app.R
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.main.user.navigatePurchase
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textBetterTimes
import cz.fensarix.app.ui.theme.textL
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.textS

@Composable
fun PurchaseListScreen(viewModel: UserVM, controller: NavHostController) {
    val context = LocalContext.current
    // The initial empty list is used until the flow emits, so the first frame renders the
    // empty-state branch even if purchases exist.
    val list = viewModel.purchase.collectAsState(initial = listOf())
    // Keyed on Unit, the effect runs once each time the screen enters composition, not on every
    // recomposition caused by list updates.
    LaunchedEffect(Unit) { logEvent(context, "screen_bills") }

    // The branch depends only on the current collected value, so an emission of an empty list
    // switches the screen back to the empty state.
    if (list.value.isNotEmpty()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(MaterialTheme.spacing.large),
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // No key is supplied, so rows are identified by their position in the list.
            items(list.value) {
                // The whole card, including the bottom spacer and divider, is the tap target. The
                // detail fetch is started before navigation so the load is already under way when
                // the destination opens.
                Column(modifier = Modifier.clickable {
                    viewModel.fetchPurchaseDetail(it)
                    controller.navigatePurchase()
                }) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Weight 1 takes all width left after the chevron, which keeps the chevron
                        // pinned to the right edge however long the store name is.
                        Text(
                            modifier = Modifier.weight(1.0f),
                            text = it.storeName,
                            color = MaterialTheme.colors.primary,
                            style = textL,
                        )
                        Icon(
                            painter = painterResource(R.drawable.ic_chevron_right),
                            contentDescription = null,
                            tint = grey,
                        )
                    }
                    // The date string is displayed exactly as provided, with no formatting here.
                    Text(text = it.date, color = grey, style = textS)
                    Row(verticalAlignment = Alignment.Top) {
                        // This half and the quantity half both have weight 1, so each gets an
                        // equal share of the row width.
                        Row(
                            modifier = Modifier.weight(1.0f),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_receipt),
                                contentDescription = null,
                            )
                            Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
                            // Price and currency are joined with a single space, for example
                            // "12.50" and "EUR" become "12.50 EUR".
                            Text(
                                text = it.totalPrice + " " + it.currency,
                                color = MaterialTheme.colors.primary,
                                style = textMBold,
                            )
                        }
                        Row(
                            modifier = Modifier.weight(1.0f),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_shopping_bag),
                                contentDescription = null,
                            )
                            Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
                            // The quantity is passed as the format argument of the purchase_basket
                            // string resource.
                            Text(
                                text = stringResource(R.string.purchase_basket, it.totalQty),
                                color = MaterialTheme.colors.primary,
                                style = textMBold,
                            )
                        }
                    }
                    // The spacer and divider follow every item, including the last, so the list
                    // always ends with a divider.
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
                    DividerHorizontal()
                }
            }
        }
    } else {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The tint uses onBackground so the illustration adapts to the current theme colours.
            Image(
                painter = painterResource(R.drawable.ic_purchase_empty),
                contentDescription = null,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground),
            )
            Text(
                text = stringResource(R.string.nothing_here),
                color = MaterialTheme.colors.onBackground,
                style = textBetterTimes,
            )
            Text(
                text = stringResource(R.string.no_purchase),
                color = grey,
                style = textM,
            )
        }
    }
}
