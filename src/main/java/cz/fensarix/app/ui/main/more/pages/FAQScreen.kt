/*
 * Shows a scrollable list of FAQ entries taken from the view model, each drawn as a collapsible
 * section. FAQScreen asks the view model to fetch the FAQs, collects both its launch state and its
 * FAQ list as Compose state, and hands the launch state to BaseScreen around the list. Each entry
 * gets its own remembered expanded flag, which CollapsibleSection flips on tap. That flag drives
 * the chevron rotation, the background colour, the animated body and the colours of the numbered
 * FAQBadgeNumber circle.
 */
package cz.fensarix.app.ui.main.more.pages

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import cz.fensarix.app.R
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.base.WebViewText
import cz.fensarix.app.ui.main.more.MoreVM
import cz.fensarix.app.ui.theme.midGrey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.textSBold

@Composable
fun FAQScreen(
    viewModel: MoreVM,
    navigateBack: () -> Unit
) {
    val launch = viewModel.faqLaunch.collectAsState()
    val faqs = viewModel.faqs.collectAsState()

    // The key is a constant, so fetchFAQ runs once each time the screen enters composition and is
    // not restarted by recomposition.
    LaunchedEffect("Load FAQ", block = { viewModel.fetchFAQ() })
    Scaffold(topBar = {
        AppBar(
            title = stringResource(id = R.string.faq),
            icon = Icons.Filled.ArrowBack,
            onIconClick = navigateBack
        )
    }) {
        // The Scaffold's inner padding is passed on so the list is laid out below the app bar
        // rather than under it.
        BaseScreen(state = launch.value, modifier = Modifier.padding(it)) {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The flag is remembered by its position in this loop, so it belongs to the nth
                // entry rather than to a particular FAQ item, and every entry starts collapsed.
                faqs.value.forEachIndexed { index, response ->
                    val expanded = remember { mutableStateOf(false) }
                    // A null title or content is replaced by an empty string, and the badge is
                    // 1-based, so the first entry shows 1.
                    CollapsibleSection(
                        label = response.title ?: "",
                        index = index + 1,
                        expanded = expanded,
                        content = {
                            WebViewText(html = response.content ?: "")
                        }
                    )
                    DividerHorizontal()
                }
            }
        }
    }
}

@Composable
fun CollapsibleSection(
    label: String,
    index: Int,
    expanded: MutableState<Boolean>,
    content: @Composable () -> Unit
) {
    // A collapsed section targets 90 degrees, turning the right chevron to point down. An expanded
    // one targets -90, pointing it up, and the turn is animated over 250 ms.
    val angle by animateFloatAsState(
        if (expanded.value) -90f else 90f,
        tween(durationMillis = 250, easing = FastOutLinearInEasing)
    )
    // The same colour is applied to the header row and the body below it, so an open section reads
    // as one block.
    val bgColor = if (expanded.value) {
        MaterialTheme.colors.surface
    } else {
        MaterialTheme.colors.background
    }
    // The background comes before clickable and padding, so the whole padded row, not just its
    // children, is both tinted and tappable.
    Row(
        modifier = Modifier
            .background(bgColor)
            .clickable { expanded.value = !expanded.value }
            .padding(vertical = MaterialTheme.spacing.medium, horizontal = MaterialTheme.spacing.large),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        //BADGE
        FAQBadgeNumber(number = index, opened = expanded.value)
        Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))
        // Weight 1 lets the label take all width left over by the badge, spacers and chevron,
        // which keeps the chevron at the end of the row.
        Text(
            label, modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.primary,
            style = textMBold
        )
        Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))
        Icon(
            Icons.Default.ChevronRight,
            "Indicator",
            modifier = Modifier.rotate(angle),
            tint = midGrey
        )
    }

    val enterTransition = expandVertically() + fadeIn()
    val exitTransition = shrinkVertically() + fadeOut()
    // AnimatedVisibility keeps the content composed only while it is visible or still animating
    // out. The WebViewText body therefore exists only for open sections.
    AnimatedVisibility(
        visible = expanded.value,
        modifier = Modifier
            .background(bgColor)
            .padding(horizontal = MaterialTheme.spacing.large),
        enter = enterTransition,
        exit = exitTransition
    ) {
        content()
    }
}

@Composable
fun FAQBadgeNumber(number: Int, opened: Boolean, modifier: Modifier = Modifier) {
    // Clipping to a circle before painting the background makes the 24 dp fill round.
    Box(
        modifier = modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(if (opened) MaterialTheme.colors.primary else MaterialTheme.colors.surface),
        contentAlignment = Alignment.Center
    ) {
        // The text and fill colours swap with the opened flag: primary text on surface when
        // closed, onPrimary text on primary when open.
        Text(
            number.toString(),
            color = if (opened) MaterialTheme.colors.onPrimary else MaterialTheme.colors.primary,
            style = textSBold,
            textAlign = TextAlign.Center
        )
    }
}
