/*
 * Builds the user's card page as a flat run of Compose elements inside a lazy list item: the
 * loyalty card, current points, a QR coupon section, a points breakdown table and a children
 * profile section. The user and children State holders are read during composition. Any displayed
 * field falls back to an empty string when the user or that field is null. Private helpers turn
 * clicks into lambdas that either ask UserVM to show a dialog or call the navigation callbacks
 * passed in by the caller. No state is kept here; it stays in the caller's holders and the view
 * model.
 */
package cz.fensarix.app.ui.main.user.pages.userpages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import cz.fensarix.app.R
import cz.fensarix.app.data.db.entity.Child
import cz.fensarix.app.data.db.entity.User
import cz.fensarix.app.tools.fromApiDate
import cz.fensarix.app.tools.toAppDate
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.children.ChildrenRoutes
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.theme.blush
import cz.fensarix.app.ui.theme.heritageGreen
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textLBold
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.textXSBold
import cz.fensarix.app.ui.theme.titleL

/**
 * Card page content. User and children arrive as State holders, so reading their value during
 * composition makes this content recompose when they change.
 * Emits its children without a wrapping container, so the caller's enclosing layout decides
 * how they are arranged.
 */
@Composable
fun LazyItemScope.CardScreenItemContent(
    scanQRCoupon: () -> Unit,
    user: State<User?>,
    children: State<List<Child>>,
    navigateChildren: (ChildrenRoutes) -> Unit,
    navigateChildrenInProfileEdit: () -> Unit,
    viewModel: UserVM
) {
    // The click lambda is rebuilt on every recomposition. Because Card() is constructed inside the
    // lambda body, each click passes a fresh dialog instance.
    LoyaltyCard(onCardClick = loyaltyCardClick(viewModel))

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        InfoText(
            text = stringResource(id = R.string.points_actual),
            modifier = Modifier
                .padding(top = MaterialTheme.spacing.large)
                .align(Alignment.CenterHorizontally),
            onInfoClick = infoTextClick(viewModel)
        )
        // The elvis covers both a user that is not loaded yet and a null pointsActual, so the text
        // shows as empty rather than "null".
        Text(
            text = user.value?.pointsActual?.toString() ?: "",
            style = titleL,
            modifier = Modifier
                .padding(bottom = MaterialTheme.spacing.large)
                .align(Alignment.CenterHorizontally)
        )
    }

    DividerHorizontal()

    InfoText(
        text = stringResource(id = R.string.qr_codes_title),
        textStyle = textLBold,
        modifier = Modifier
            .padding(top = MaterialTheme.spacing.medium),
        onInfoClick = qrCodesClick(viewModel)
    )

    OutlineButton(
        label = stringResource(id = R.string.qr_code_scan),
        icon = painterResource(id = R.drawable.ic_qr_scan),
        onClick = scanQRCoupon
    )

    Text(
        text = stringResource(id = R.string.point_items_title_1),
        style = textLBold,
        modifier = Modifier
            .padding(top = MaterialTheme.spacing.medium)
    )
    Text(
        text = stringResource(id = R.string.point_items_title_2),
        style = textM,
        modifier = Modifier
            .padding(bottom = MaterialTheme.spacing.medium)
    )

    // Each pair is a label and its value, spread into the vararg with *. The period start is
    // parsed from the API format and then reformatted for display; a null anywhere in that chain
    // gives "". The total row comes from totalPoints() on User rather than from a stored field.
    Table(
        modifier = Modifier.fillMaxWidth(),
        cells = *arrayOf(
            stringResource(id = R.string.point_items_title_0) to (user.value?.periodStart?.fromApiDate?.toAppDate ?: ""),
            stringResource(id = R.string.point_items_title_1) to (user.value?.pointsPrevious?.toString() ?: ""),
            stringResource(id = R.string.point_items_title_2) to (user.value?.pointsStandart?.toString() ?: ""),
            stringResource(id = R.string.point_items_title_3) to (user.value?.pointsExtra?.toString() ?: ""),
            stringResource(id = R.string.point_items_title_4) to (user.value?.pointsReturned?.toString() ?: ""),
            stringResource(id = R.string.point_items_title_5) to (user.value?.totalPoints()?.toString() ?: ""),
            stringResource(id = R.string.point_items_title_6) to (user.value?.pointsTransfer?.toString() ?: ""),
        ),
    )
    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

    // A null user counts as not enabled. Until user data arrives, the section shows the inactive
    // badge and the activate label.
    val isEnabled : Boolean = user.value?.hasChildren ?: false
    Row {
        Text(
            text = stringResource(id = R.string.minims_profile_title),
            style = textLBold,
            modifier = Modifier.weight(1f)
        )
        // The badge text colour and its 10% alpha background both switch between heritageGreen and
        // blush with isEnabled. The minimum width keeps the badge at least 76dp wide however short
        // the label is.
        Text(
            text = stringResource(
                id = if (isEnabled) R.string.minims_profile_active else R.string.minims_profile_inactive
            ),
            style = textXSBold,
            color = if (isEnabled) heritageGreen else blush,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .defaultMinSize(minWidth = 76.dp)
                .background(
                    color = (if (isEnabled) heritageGreen else blush).copy(alpha = .1f)
                )
                .padding(all = MaterialTheme.spacing.small)
        )
    }
    Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

    Text(
        text = stringResource(id = R.string.minims_profile_description),
        style = textM
    )
    Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

    // Enabled with an empty list gives the add-child label, and enabled with children gives
    // my-children. Not enabled gives the activate label whatever the list holds. This matches the
    // branches in childrenButtonClick, so the label and the action agree.
    val titleId = if (isEnabled) (if (children.value.isEmpty()) R.string.minims_profile_add_child else R.string.minims_profile_my_children) else R.string.minims_profile_activate
    // The remember keys include the children State holder, not its value. The same lambda is
    // therefore kept when the list changes, and it reads the current list only when clicked.
    OutlineButton(
        label = stringResource(id = titleId),
        icon = painterResource(id = R.drawable.ic_kids_clothes_24),
        onClick = remember(isEnabled, children, navigateChildren, navigateChildrenInProfileEdit) {
            childrenButtonClick(isEnabled, children, navigateChildren, navigateChildrenInProfileEdit)
        }
    )

    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
}

/**
 * Each dialog helper only builds a lambda; showDialog runs when the lambda is invoked, not when
 * the helper is called.
 */
private fun loyaltyCardClick(viewModel: UserVM): () -> Unit = {
    viewModel.showDialog(UserVM.UserDialogs.Card())
}

private fun infoTextClick(viewModel: UserVM): () -> Unit = {
    viewModel.showDialog(UserVM.UserDialogs.Points)
}

private fun qrCodesClick(viewModel: UserVM): () -> Unit = {
    viewModel.showDialog(UserVM.UserDialogs.EarningPoints)
}

/**
 * hasChildren receives the caller's isEnabled flag. The three outcomes are: add a kid, open the
 * children in profile edit, or activate the children feature.
 */
private fun childrenButtonClick(
    hasChildren: Boolean,
    children: State<List<Child>>,
    navigateChildren: (ChildrenRoutes) -> Unit,
    navigateChildrenInProfileEdit: () -> Unit,
): () -> Unit = {
    if (hasChildren) {
        // children.value is read at click time, so the branch follows the list as it is at that
        // moment rather than as it was at the last composition.
        if (children.value.isEmpty()) {
            navigateChildren(ChildrenRoutes.AddKid)
        } else {
            navigateChildrenInProfileEdit()
        }
    } else {
        navigateChildren(ChildrenRoutes.ActivateChildren)
    }
}
