/*
 * Shows the detail page for one store: a fixed map centred on the store's coordinates with a pin,
 * then the name and address, call and web buttons, an opening-hours table with today's row
 * highlighted, and a three-column grid of goods sections. StoreDetailScreen wraps all of this in
 * ScaffoldBoxAppBar. It passes the column's scroll offset as scrolledBy, and adds a Navigate
 * action that hands the address and city to openNavigation. A null store draws no body and instead
 * calls popBack from a LaunchedEffect. GoodsListSection draws each grid cell from the icon and
 * label of a RangeOfGoods.
 */
package cz.fensarix.app.ui.main.stores

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import cz.fensarix.app.R
import cz.fensarix.app.data.db.entity.Store
import cz.fensarix.app.tools.asPx
import cz.fensarix.app.tools.bitmapDescriptor
import cz.fensarix.app.tools.capitalized
import cz.fensarix.app.tools.openNavigation
import cz.fensarix.app.tools.openPhone
import cz.fensarix.app.tools.openWeb
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.base.Grid
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.base.ScaffoldBoxAppBar
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textLBold
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.textSBold
import cz.fensarix.app.ui.theme.titleL
import cz.fensarix.app.ui.theme.transparent

/**
 * popBack serves two roles: the app bar icon calls it, and the screen calls it by itself when
 * store is null. Every store field is read through store, so no store-dependent content is built
 * without one.
 */
@Composable
fun StoreDetailScreen(
    popBack: () -> Unit,
    store: Store?,
) {
    // Every gesture and the map toolbar are switched off, so the user cannot pan, zoom, rotate or
    // tilt the map. It only shows the camera set further down. The state is created once and never
    // written again.
    val mapUiSettings = remember {
        mutableStateOf(
            MapUiSettings(
                mapToolbarEnabled = false,
                rotationGesturesEnabled = false,
                scrollGesturesEnabled = false,
                scrollGesturesEnabledDuringRotateOrZoom = false,
                tiltGesturesEnabled = false,
                zoomControlsEnabled = false,
                zoomGesturesEnabled = false
            )
        )
    }
    // The my-location layer is disabled and the map uses the terrain type. Like mapUiSettings,
    // this value is only read, through mapProperties.value.
    val mapProperties = remember {
        mutableStateOf(
            MapProperties(
                isMyLocationEnabled = false,
                mapType = MapType.TERRAIN
            )
        )
    }
    // The context is captured here because LocalContext.current can only be read during
    // composition. The onClick lambdas for navigate, call and web run outside composition and use
    // this captured value.
    val context = LocalContext.current
    // The same scroll state drives the column's verticalScroll and is read as scrollState.value
    // for scrolledBy. Reading it here makes this composable recompose whenever the offset changes.
    val scrollState = rememberScrollState()

    // The title falls back to an empty string while store is null. In that case the content branch
    // below pops back immediately.
    ScaffoldBoxAppBar(
        title = store?.name.orEmpty(),
        onIconClick = popBack,
        scrolledBy = scrollState.value,
        openTint = black,
        actions = { tintColor ->
            TextButton(
                onClick = {
                    context.openNavigation(
                        store?.address.orEmpty(),
                        store?.city.orEmpty()
                    )
                }
            ) {
                // tintColor comes from ScaffoldBoxAppBar's actions lambda. The icon and the label
                // both use it, so they always share one colour.
                Icon(
                    painter = painterResource(R.drawable.ic_navigate_18),
                    contentDescription = null,
                    tint = tintColor
                )
                Spacer(Modifier.width(MaterialTheme.spacing.small))
                Text(
                    text = stringResource(R.string.navigate),
                    color = tintColor,
                    style = textSBold
                )
            }
        },
        content = {
            Column(
                modifier = Modifier
                    .verticalScroll(scrollState)
                    .padding(top = it.calculateTopPadding(), bottom = MaterialTheme.spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The body is built only for a non-null store. Inside the lambda the code uses the
                // smart-cast store parameter rather than it.
                store?.let {
                    val cameraPositionState =
                        rememberSaveable(saver = CameraPositionState.Saver) {
                            CameraPositionState().apply {
                                // A null coordinate falls back to 0.0 on its own. For example, lat
                                // 50.1 with a null lng gives LatLng(50.1, 0.0), shown at zoom
                                // 15.4.
                                position = CameraPosition.fromLatLngZoom(
                                    LatLng(
                                        store.lat ?: 0.0,
                                        store.lng ?: 0.0
                                    ),
                                    15.4f
                                )
                            }
                        }

                    GoogleMap(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(320.dp),
                        cameraPositionState = cameraPositionState,
                        properties = mapProperties.value,
                        uiSettings = mapUiSettings.value
                    ) {
                        // The pin is placed at the camera target, which matches the store's
                        // coordinates from the initializer. Gestures are disabled, so the target
                        // never moves away from it. The icon bitmap is 42 × 70 dp, converted to
                        // pixels by asPx.
                        Marker(
                            state = MarkerState(position = cameraPositionState.position.target),
                            icon = LocalContext.current.bitmapDescriptor(
                                R.drawable.pin_map,
                                asPx(42.dp),
                                asPx(70.dp)
                            ),
                        )
                    }

                    Column(
                        modifier = Modifier.padding(MaterialTheme.spacing.large),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = store.name,
                            style = titleL
                        )
                        Text(
                            text = store.address,
                            style = textM
                        )
                        Row(
                            modifier = Modifier.padding(vertical = MaterialTheme.spacing.large),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Both buttons have weight(1f), separated by a large spacer, so they
                            // split the row width equally. Their padding keeps only the default
                            // vertical button padding and drops the horizontal padding.
                            OutlineButton(
                                modifier = Modifier.weight(1f),
                                label = stringResource(R.string.call),
                                icon = painterResource(R.drawable.ic_phone),
                                contentPadding = PaddingValues(vertical = ButtonDefaults.ContentPadding.calculateTopPadding())
                            ) {
                                // Hands the store's phone to openPhone on the context captured
                                // during composition.
                                context.openPhone(store.phone)
                            }
                            Spacer(Modifier.width(MaterialTheme.spacing.large))
                            OutlineButton(
                                modifier = Modifier.weight(1f),
                                label = stringResource(R.string.web),
                                icon = painterResource(R.drawable.ic_link),
                                contentPadding = PaddingValues(vertical = ButtonDefaults.ContentPadding.calculateTopPadding())
                            ) {
                                // Hands the store's web value to openWeb, the same way as the call
                                // button.
                                context.openWeb(store.web)
                            }
                        }
                        Text(
                            text = stringResource(R.string.opening_hours),
                            style = textLBold
                        )
                        Spacer(Modifier.height(MaterialTheme.spacing.medium))
                        DividerHorizontal()
                        Spacer(Modifier.height(MaterialTheme.spacing.medium))
                        // openingHours() returns a pair: a list of (day string resource, hours
                        // text) entries and the index of today within that list. A row is
                        // highlighted only when its index equals today, so an index outside the
                        // list highlights no row.
                        val (openingHours, today) = store.openingHours()
                        openingHours.forEachIndexed { index, (dayRes, h) ->
                            val isToday = index == today
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(if (isToday) MaterialTheme.colors.surface else transparent)
                                    .padding(
                                        horizontal = MaterialTheme.spacing.large,
                                        vertical = MaterialTheme.spacing.small
                                    ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The highlighted row switches both texts to the bold style, on
                                // top of the surface background set on the Row.
                                val style = if (isToday) textMBold else textM
                                // The day name is capitalized and then cut to its first two
                                // characters, e.g. "monday" becomes "Monday" and then "Mo".
                                // substring requires every day label to be at least two characters
                                // long. The fixed 48 dp width lines up the hours column across
                                // rows.
                                Text(
                                    text = stringResource(dayRes)
                                        .capitalized
                                        .substring(0, 2),
                                    modifier = Modifier.width(48.dp),
                                    style = style
                                )
                                Text(
                                    text = h,
                                    style = style
                                )
                            }
                        }
                        Spacer(Modifier.height(MaterialTheme.spacing.medium))
                        DividerHorizontal()
                        Spacer(Modifier.height(MaterialTheme.spacing.medium))
                        Text(
                            text = stringResource(R.string.goods).capitalized,
                            style = textLBold
                        )
                        Spacer(Modifier.height(MaterialTheme.spacing.extraSmall))
                    }
                    // The grid sits outside the padded Column, so it spans the full width without
                    // the large side padding. It has three columns and one GoodsListSection per
                    // entry from goodsSections().
                    Grid(3, store.goodsSections()) { section ->
                        GoodsListSection(section)
                    }
                } ?: run {
                    // Nothing to show without a store, leave the screen
                    LaunchedEffect(Unit) {
                        // The Unit key launches this once while the null branch stays composed. It
                        // is not relaunched on recomposition. If store becomes non-null, the
                        // branch leaves composition and the effect is cancelled.
                        popBack()
                    }
                }
            }
        }
    )
}

// Grid cell showing one range of goods: icon above its centered label.
@Composable
private fun BoxScope.GoodsListSection(rangeOfGood: RangeOfGoods) {
    // The BoxScope receiver makes align available, which centres the column inside its grid cell.
    // The label fills the cell width with centred text, so wrapped labels stay centred under the
    // icon.
    Column(
        modifier = Modifier.align(alignment = Alignment.Center)
            .padding(MaterialTheme.spacing.small),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {

            Spacer(modifier = Modifier.height(height = MaterialTheme.spacing.small))

            Icon(
                painter = painterResource(id = rangeOfGood.icon),
                contentDescription = null,
            )

            Spacer(modifier = Modifier.height(height = MaterialTheme.spacing.extraSmall))

            Text(
                text = stringResource(id = rangeOfGood.label),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
                style = textS,
            )

            Spacer(modifier = Modifier.height(height = MaterialTheme.spacing.small))
        },
    )
}
