/*
 * Builds the user's card page in Jetpack Compose. It shows two dismissible banners above a lazily
 * laid-out list whose only item is handed to CardScreenItemContent, and an optional barcode dialog
 * driven by the view model's dialog state. CardScreen collects flows from UserVM and works out
 * from them whether each banner shows. The banners only receive a visibility flag and callbacks,
 * and they report the user's choice back through those callbacks. Table, InfoText and LoyaltyCard
 * are reusable pieces, and a preview renders LoyaltyCard inside the app theme.
 */
package cz.fensarix.app.ui.main.user.pages.userpages

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.fensarix.app.R
import cz.fensarix.app.tools.gradientBackground
import cz.fensarix.app.tools.isNotificationGranted
import cz.fensarix.app.tools.Ignored
import cz.fensarix.app.tools.NotificationsPermissionHandler
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.base.brightnessContrastMatrix
import cz.fensarix.app.ui.children.ChildrenRoutes
import cz.fensarix.app.ui.dialog.MSDialogEAN
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.theme.MnSTheme
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.elevation
import cz.fensarix.app.ui.theme.gold
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.gradientGrey1
import cz.fensarix.app.ui.theme.lightGold
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.textSBold
import cz.fensarix.app.ui.theme.titleL
import java.util.Locale

/**
 * Wires UserVM state and callbacks into the banners, the list and the dialog. It recomposes
 * whenever any collected flow emits.
 */
@Composable
fun CardScreen(
    viewModel: UserVM,
    scanQRCoupon: () -> Unit,
    navigateChildren: (ChildrenRoutes) -> Unit,
    navigateChildrenInProfileEdit: () -> Unit
) {
    // Collected without an initial value, so dialog must be a StateFlow. Its current value decides
    // which dialog is drawn after the column.
    val dialog = viewModel.dialog.collectAsState().value
    // User and children stay wrapped as State objects rather than unwrapped values, so
    // CardScreenItemContent reads them itself. They start as null and as an empty list until the
    // flows first emit.
    val user = viewModel.user.collectAsState(initial = null)
    val children = viewModel.children.collectAsState(initial = emptyList())
    val padding = MaterialTheme.spacing.large
    // Both flags start as true, so each banner stays hidden until the stored value arrives instead
    // of appearing and then animating away.
    val shownMinims = viewModel.shownMiniMSBanner.collectAsState(initial = true).value
    val shownNotif = viewModel.shownNotifications.collectAsState(initial = true).value
    val context = LocalContext.current
    // The kids banner shows while it has not been dismissed and hasChildren is still null. A null
    // user also gives null here, so with shownMinims false and no user loaded yet, the banner is
    // visible.
    fun showKidsBanner() = !shownMinims && (user.value?.hasChildren == null)
    // The permission check is a plain call made during composition. A change in the permission
    // only shows up here on the next recomposition.
    fun showNotificationsBanner() = !shownNotif && !context.isNotificationGranted()

    // The kids banner's "no" answer and its close icon both report to the view model, while "yes"
    // navigates to the AddKid route instead.
    val setNoKids = { viewModel.setNoKidsFromBanner() }
    val dismiss = { viewModel.miniMSBannerDismissed() }
    val addKid = { navigateChildren(ChildrenRoutes.AddKid) }
    val setShownPush = { viewModel.notificationBannerDismissed() }

    Column(Modifier.fillMaxSize()) {
        // The arguments are positional: visibility, then the yes action (add a kid), the no action
        // (no kids), and the close-icon action.
        MiniMSBanner(showKidsBanner(), addKid, setNoKids, dismiss)
        // Takes setShownPush and returns the action that the notifications banner's Allow button
        // runs.
        val notificationsRequest = NotificationsPermissionHandler(setShownPush)
        // The notifications banner yields to the kids banner. With shownNotif false and permission
        // missing, it still stays hidden until showKidsBanner() turns false, so at most one banner
        // is requested at a time.
        NotificationsBanner(visible = showNotificationsBanner() && !showKidsBanner(),
            yes = notificationsRequest, no = setShownPush)
        // The list holds a single item, padded by the large spacing on every side.
        LazyColumn(
            Modifier.wrapContentHeight(),
            contentPadding = PaddingValues(padding)
        ) {
            item {
                CardScreenItemContent(
                    scanQRCoupon,
                    user,
                    children,
                    navigateChildren,
                    navigateChildrenInProfileEdit,
                    viewModel,
                )
            }
        }
    }
    // The dialog is drawn outside the column, after it. Only the Card case opens a dialog, showing
    // the card number, and dismissing it asks the view model to clear dialogs; every other value
    // draws nothing.
    when (dialog) {
        is UserVM.UserDialogs.Card -> {
            MSDialogEAN(dialog.cardNo, onDismissRequest = { viewModel.clearDialogs() })
        }
        else -> Ignored
    }
}


/**
 * Expands into view or shrinks away as visible changes. Later calls no, and Allow calls yes.
 */
@Composable
fun NotificationsBanner(visible: Boolean, yes: () -> Unit, no: () -> Unit) {
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(),
        exit = shrinkVertically(),
    ) {
        Box(
            Modifier.background(lightGold)
        ) {
            // The decorative image comes first in the Box, so the text column is drawn over it. It
            // sits at the top end, pushed down by 40dp.
            Image(
                painterResource(id = R.drawable.ic_notifications_half),
                null,
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 40.dp)
            )
            Column(
                Modifier
                    .padding(
                        horizontal = MaterialTheme.spacing.large,
                        vertical = MaterialTheme.spacing.medium,
                    )
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Icon(
                        painterResource(R.drawable.ic_chat),
                        contentDescription = null,
                        tint = gold
                    )
                    Spacer(Modifier.width(MaterialTheme.spacing.large))
                    Column(Modifier.weight(1f)) {
                        Spacer(Modifier.height(MaterialTheme.spacing.medium))
                        Text(
                            stringResource(R.string.enable_notifications_title),
                            style = textMBold,
                            color = gold
                        )
                        Spacer(Modifier.height(MaterialTheme.spacing.extraSmall))
                        Text(
                            stringResource(R.string.enable_notifications_message),
                            style = textS,
                            color = gold
                        )
                    }
                    // This fixed 80dp gap on the right keeps the title and message from running
                    // under the top-end image.
                    Spacer(Modifier.width(80.dp))
                }

                Spacer(Modifier.height(MaterialTheme.spacing.small))
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Unlike the kids banner, these buttons line up from the start edge, indented
                    // by the extra-large spacing.
                    Spacer(Modifier.width(MaterialTheme.spacing.extraLarge))
                    TextButton(onClick = no) {
                        Text(stringResource(R.string.later))
                    }
                    Spacer(Modifier.width(MaterialTheme.spacing.medium))
                    OutlineButton(label = stringResource(R.string.allow),
                        icon = painterResource(R.drawable.ic_check_18),
                        padding = MaterialTheme.spacing.extraSmall,
                        backgroundColor = lightGold,
                        contentPadding = PaddingValues(
                            horizontal = MaterialTheme.spacing.small,
                            vertical = MaterialTheme.spacing.extraSmall
                        ),
                        color = black,
                        onClick = yes
                    )
                }
            }
        }
    }
}


/**
 * Has three exits: yes and no buttons at the bottom end, and a close icon at the top end that
 * calls dismiss.
 */
@Composable
fun MiniMSBanner(visible: Boolean, yes: () -> Unit, no: () -> Unit, dismiss: () -> Unit) {
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(),
        exit = shrinkVertically(),
    ) {
        Box(Modifier.background(lightGold)) {
            Image(
                painterResource(id = R.drawable.ic_kid_half),
                null,
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 40.dp)
            )
            Column(Modifier.padding(MaterialTheme.spacing.large)) {
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Icon(
                        painterResource(R.drawable.ic_kids_clothes_24),
                        contentDescription = null,
                        tint = gold
                    )
                    Spacer(Modifier.width(MaterialTheme.spacing.large))
                    Column(Modifier.weight(1f)) {
                        Spacer(Modifier.height(MaterialTheme.spacing.medium))
                        Text(
                            stringResource(R.string.minims_banner_title),
                            style = textMBold,
                            color = gold
                        )
                        Spacer(Modifier.height(MaterialTheme.spacing.small))
                        Text(
                            stringResource(R.string.minims_banner_message),
                            style = textS,
                            color = gold
                        )

                    }
                    // The fixed 80dp gap keeps the text clear of the top-end image, as in the
                    // notifications banner.
                    Spacer(Modifier.width(80.dp))
                }
                Spacer(Modifier.height(MaterialTheme.spacing.large))
                // Both answer buttons are pushed to the end edge, with the medium spacing between
                // them.
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.End
                ) {

                    OutlineButton(Modifier,
                        stringResource(R.string.minims_banner_yes),
                        painterResource(R.drawable.ic_check_18),
                        true,
                        fillWidth = false,
                        padding = MaterialTheme.spacing.extraSmall,
                        backgroundColor = lightGold,
                        contentPadding = PaddingValues(MaterialTheme.spacing.extraSmall),
                        color = black,
                        onClick = yes
                    )
                    Spacer(Modifier.width(MaterialTheme.spacing.medium))
                    OutlineButton(Modifier,
                        stringResource(R.string.minims_banner_no),
                        painterResource(R.drawable.ic_close_18),
                        true,
                        fillWidth = false,
                        padding = MaterialTheme.spacing.extraSmall,
                        backgroundColor = lightGold,
                        contentPadding = PaddingValues(MaterialTheme.spacing.extraSmall),
                        color = black,
                        onClick = no
                    )
                }
            }
            // Declared last in the Box, so it is drawn above the image and the text column and
            // receives touches in the top-end corner.
            IconButton(
                onClick = dismiss,
                Modifier.align(Alignment.TopEnd)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close_18),
                    contentDescription = null,
                    tint = Color.Black
                )
            }
        }
    }
}


/**
 * Draws one bordered row per label-value pair, with a divider only before every row after the
 * first. Three pairs give three rows and two dividers; no pairs give just the empty bordered
 * column.
 */
@Composable
fun Table(modifier: Modifier = Modifier, vararg cells: Pair<String, String>) {
    Column(
        modifier.border(1.dp, MaterialTheme.colors.surface)
    ) {
        cells.forEachIndexed { index, (left, right) ->
            if (index != 0) {
                DividerHorizontal(PaddingValues(horizontal = 1.dp))
            }
            Row(
                modifier = Modifier.padding(MaterialTheme.spacing.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f makes the label fill the space the value leaves, so each value sits at
                // its natural width against the row's end.
                Text(left, modifier = Modifier.weight(1f), color = grey, style = textM)
                Text(right, color = MaterialTheme.colors.primary, style = textM)
            }
        }
    }
}

/**
 * Shows text followed by an info icon button that calls onInfoClick. The modifier is the third
 * parameter, so callers that skip textStyle must name it.
 */
@Composable
fun InfoText(
    text: String,
    textStyle: TextStyle = textM,
    modifier: Modifier = Modifier,
    onInfoClick: () -> Unit
) {
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text, style = textStyle)
        IconButton(onClick = onInfoClick) {
            Icon(
                painter = painterResource(id = R.drawable.ic_info),
                contentDescription = null,
                tint = MaterialTheme.colors.primary
            )
        }
    }
}

/**
 * Preview of LoyaltyCard in the app theme, with a click handler that does nothing.
 */
@Composable
@Preview
fun CardPreview() {
    MnSTheme {
        LoyaltyCard {}
    }
}

/**
 * Overlays a shadow image aligned to the bottom of the Box and a column aligned to the top that
 * holds the card. The Box takes the size of its larger child.
 */
@Composable
fun LoyaltyCard(onCardClick: () -> Unit) {
    Box {
        Image(
            painterResource(id = R.drawable.loyalty_card_shadow),
            null,
            Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            colorFilter = ColorFilter.colorMatrix(
                brightnessContrastMatrix(contrast = if (isSystemInDarkTheme()) 150f else 50f)
            )
        )
        Column(Modifier.align(Alignment.TopCenter)) {
            Card(
                shape = RoundedCornerShape(8.dp),
                backgroundColor = black,
                elevation = MaterialTheme.elevation.default,
            ) {
                // The click handler is on this inner Box, so the whole gradient face of the card
                // is the touch target. It is clipped to the Card's 8dp rounded shape.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onCardClick)
                        .gradientBackground(listOf(gradientGrey1, black, gradientGrey1), 106f)
                ) {

                    Column (Modifier.fillMaxWidth().padding(MaterialTheme.spacing.large), horizontalAlignment = Alignment.CenterHorizontally){
                        val text = stringResource(id = R.string.loyalty_card)
                        Image(painterResource(id = R.drawable.ic_logo), stringResource(id = R.string.marks_and_spencer),
                            Modifier
                                .width(72.dp)
                                .wrapContentHeight())
                        Spacer(Modifier.height(MaterialTheme.spacing.large))
                        // Uppercasing with Locale.ROOT makes the title independent of the device
                        // language, so letters such as "i" do not change under locale-specific
                        // rules.
                        Text(
                            text = text.uppercase(Locale.ROOT),
                            textAlign = TextAlign.Center,
                            style = titleL
                        )
                        Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This row only looks like a link. Its taps go to the card's
                            // onCardClick, since the row has no handler of its own.
                            Text(stringResource(id = R.string.barcode_voucher), color = grey, style = textSBold)
                            Icon(painterResource(R.drawable.ic_chevron_right), null, tint = grey)
                        }
                    }
                }
            }
            // The 40dp spacer lengthens the column below the card, leaving room where the
            // bottom-aligned shadow shows beneath it.
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}
