/*
 * Renders stores grouped by city, reading the launch state and a city-to-stores map from the view
 * model and recomposing whenever either emits. In picker mode the app bar shows a back arrow and a
 * different title, and an instruction header comes before the city groups. Tapping a row first
 * passes the store to the view model through setStore and only then calls navigateDetail, so the
 * detail destination can read the selection from the view model.
 */
package cz.fensarix.app.ui.main.stores

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import cz.fensarix.app.R
import cz.fensarix.app.data.db.entity.Store
import cz.fensarix.app.tools.capitalized
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textL
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.titleM

/**
 * Displays stores grouped by city.
 *
 * @param isPickerMode Pick a store from the list
 * @param onIconClick Must be set if isPickerMode == true
 * @param navigateDetail Navigate to detail of store, after it is set in viewModel.setStore()
 */
@Composable
fun StoresListScreen(
    viewModel: StoresVM,
    isPickerMode: Boolean = false,
    onIconClick: (() -> Unit)? = null,
    navigateDetail: (Store) -> Unit,
) {
    val launchState = viewModel.launchState.collectAsState().value
    // The stores flow is chosen by isPickerMode; until its first emission the initial emptyMap()
    // applies, so only the picker header, if any, is shown.
    val stores = viewModel.stores(isPickerMode).collectAsState(emptyMap()).value

    BaseScreen(state = launchState) {
        Scaffold(
            topBar = {
                AppBar(
                    title = stringResource(if (isPickerMode) R.string.registration_source_completition else R.string.shops).capitalized,
                    icon = if (isPickerMode) Icons.Filled.ArrowBack else null,
                    onIconClick = onIconClick
                )
            }
        ) { padding ->
            padding.calculateTopPadding()
            // The large spacing pads every edge of the list content, so the first header and the
            // last spacer are inset from the screen edges.
            LazyColumn(contentPadding = PaddingValues(MaterialTheme.spacing.large)) {
                // Picker mode adds two separate lazy items: this top gap, then the instruction
                // text with its own gap below.
                if (isPickerMode) item { Spacer(modifier = Modifier.height(MaterialTheme.spacing.large)) }
                if (isPickerMode) item {
                    Text(
                        text = stringResource(id = R.string.registration_source_pick_store),
                        style = textM,
                    )

                    Spacer(modifier = Modifier.height(height = MaterialTheme.spacing.large))
                }

                // Each map entry is destructured into a city header item, one item per store and a
                // closing spacer, in the map's own iteration order; the inner stores list shadows
                // the outer map inside this block.
                stores.forEach { (city, stores) ->
                    item {
                        Text(text = city, style = titleM)
                        Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                    }
                    items(stores) { store ->
                        Box(
                            contentAlignment = Alignment.TopStart,
                            modifier = Modifier.clickable {
                                // setStore runs before navigateDetail so the view model already
                                // holds the tapped store when navigation happens.
                                viewModel.setStore(store)
                                navigateDetail(store)
                            }
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Spacer(
                                    modifier = Modifier.height(
                                        MaterialTheme.spacing.medium,
                                    )
                                )
                                Text(text = store.name, style = textL)
                                // openingHours() yields a pair of a day list and an index; the
                                // hours text of the entry at that index fills the hours_today
                                // string, so with index 2 the text of days[2].second is shown.
                                Text(
                                    text = stringResource(
                                        R.string.hours_today,
                                        store.openingHours().let { (days, idx) -> days[idx].second },
                                    ),
                                    style = textS,
                                )
                                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
                                DividerHorizontal()
                            }
                            // Inside the Box the arrow is drawn over the column and centred
                            // vertically at its end edge; a null contentDescription leaves it out
                            // of accessibility announcements.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_arrow_small_right),
                                tint = grey,
                                contentDescription = null,
                                modifier = Modifier.align(Alignment.CenterEnd),
                            )
                        }
                    }
                    // This spacer closes each city group, separating its last divider from the
                    // next city's title.
                    item { Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium)) }
                }
            }
        }
    }
}
