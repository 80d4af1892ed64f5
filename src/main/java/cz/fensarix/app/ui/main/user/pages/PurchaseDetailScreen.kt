/*
 * Shows one purchase's receipt header and its line items, read from two flows on UserVM.
 * PurchaseDetailScreen collects a loading state, which goes to BaseScreen, and a nullable pair of
 * header and item list, whose content is drawn only once the pair is non-null. PurchaseDetail is
 * the layout: one LazyColumn with a single header item followed by one row per purchased item. Its
 * "show shop" click is handed back to the caller, which loads the store by ID and navigates once
 * that flow emits.
 */
package cz.fensarix.app.ui.main.user.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import cz.fensarix.app.R
import cz.fensarix.app.data.model.response.PurchaseDetailResponse
import cz.fensarix.app.data.model.response.PurchaseResponse
import cz.fensarix.app.tools.capitalized
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.main.user.navigateStore
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textL
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.titleL
import cz.fensarix.app.ui.theme.titleM
import kotlinx.coroutines.launch

@Composable
fun PurchaseDetailScreen(viewModel: UserVM, controller: NavHostController) {
    // This scope is tied to the composition, so a store lookup launched from it is cancelled if
    // the screen leaves composition before the flow finishes.
    val scope = rememberCoroutineScope()
    // Passed to BaseScreen unchanged; each new value recomposes this function.
    val purchaseDetailState = viewModel.purchaseDetailState.collectAsState()
    // first is the purchase header and second its line items; while the value is null the
    // BaseScreen content below draws nothing.
    val purchaseDetail: State<Pair<PurchaseResponse, List<PurchaseDetailResponse>>?> =
        viewModel.purchaseDetail.collectAsState()

    BaseScreen(
        purchaseDetailState.value
    ) {
        purchaseDetail.value?.let {
            PurchaseDetail(controller, it.first, it.second) { purchaseData ->
                // Loads the store of the purchase, then navigates to its detail
                scope.launch {
                    // The emitted value is not used here, so navigation starts only after the flow
                    // emits; if it completes without emitting, the user stays on this screen.
                    viewModel.storeById(purchaseData.storeID).collect {
                        controller.navigateStore()
                    }
                }
            }
        }
    }
}

/**
 * Holds no state of its own and only renders its arguments; controller is used just to pop the
 * back stack, and the shop action goes through showShopDetail.
 */
@Composable
fun PurchaseDetail(
    controller: NavHostController,
    purchase: PurchaseResponse,
    list: List<PurchaseDetailResponse>,
    showShopDetail: (PurchaseResponse) -> Unit
) {
    // The app bar has an empty title and a back arrow that pops the back stack.
    Scaffold(
        topBar = {
            AppBar(
                "",
                icon = Icons.Filled.ArrowBack,
                onIconClick = { controller.popBackStack() }
            )
        }
    ) {
        // padding(it) applies the Scaffold's inner padding so the list starts below the top bar,
        // and contentPadding adds large spacing around the list content.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(it),
            contentPadding = PaddingValues(MaterialTheme.spacing.large)
        ) {
            // All header fields sit in one item, so they scroll away together with the item rows.
            item {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The receipt label and the receipt number are two separate titleL lines.
                    Text(
                        text = stringResource(id = R.string.purchase_paragon),
                        color = MaterialTheme.colors.onBackground,
                        style = titleL,
                    )
                    Text(
                        text = purchase.rcptNum,
                        color = MaterialTheme.colors.onBackground,
                        style = titleL,
                    )
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                    Text(
                        text = purchase.storeName,
                        color = MaterialTheme.colors.onBackground,
                        style = textL,
                    )
                    Text(
                        text = purchase.date,
                        color = grey,
                        style = textS,
                    )
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                    // Both inner rows have weight 1f, so the total price and the basket count each
                    // take half of the width.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.weight(1f)
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_receipt),
                                contentDescription = null,
                                tint = MaterialTheme.colors.onBackground,
                            )
                            Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
                            // Built by a string template from each value's toString, so a
                            // totalPrice of 129.9 with currency "CZK" shows "129.9 CZK" and no
                            // locale formatting is applied.
                            Text(
                                text = "${purchase.totalPrice} ${purchase.currency}",
                                color = MaterialTheme.colors.onBackground,
                                style = textMBold,
                            )
                        }
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.weight(1f)
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_shopping_bag),
                                contentDescription = null,
                                tint = MaterialTheme.colors.onBackground,
                            )
                            Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
                            // totalQty fills the format argument of the purchase_basket string
                            // resource.
                            Text(
                                text = stringResource(id = R.string.purchase_basket, purchase.totalQty),
                                color = MaterialTheme.colors.onBackground,
                                style = textMBold,
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
                    // The whole purchase is passed back, and the screen's callback reads storeID
                    // from it.
                    OutlineButton(
                        label = stringResource(id = R.string.show_shop),
                        icon = painterResource(id = R.drawable.ic_place),
                        onClick = { showShopDetail(purchase) }
                    )
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                    // The string resource is passed through the capitalized extension before
                    // display.
                    Text(
                        text = stringResource(id = R.string.yours_purchase).capitalized,
                        color = MaterialTheme.colors.onBackground,
                        style = titleM,
                    )
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                }
            }
            // Rows are created by count with no key, so each row is identified by its position,
            // and the contentType lambda returns the same null for every row.
            items(list.size, contentType = {null}) {
                // it runs from 0 to list.size - 1, so this lookup stays in range for the list this
                // composition received.
                val response = list[it]
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // With weight 1f the name takes all width left over, and the price keeps
                        // its natural width at the right edge.
                        Text(
                            text = response.name,
                            color = MaterialTheme.colors.onBackground,
                            style = textL,
                            modifier = Modifier.weight(1f),
                        )
                        Text(
                            text = "${response.price} ${response.currency}",
                            color = MaterialTheme.colors.onBackground,
                            style = textMBold,
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The upc sits under the name in grey, with the quantity text aligned
                        // under the price.
                        Text(
                            text = response.upc,
                            color = grey,
                            style = textS,
                            modifier = Modifier.weight(1f),
                        )
                        Text(
                            text = stringResource(id = R.string.purchase_basket_items, response.quantity),
                            color = grey,
                            style = textMBold,
                        )
                    }
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                    // A divider follows every row, including the last one.
                    DividerHorizontal()
                }
            }
        }
    }
}
