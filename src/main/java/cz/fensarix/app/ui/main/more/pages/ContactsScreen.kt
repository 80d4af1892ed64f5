/*
 * Builds the contact and refund screen: a scrollable column with a title, two email buttons, a
 * phone button, a page fetched from the view model and a footer of two web links. On first
 * composition a one-time effect asks MoreVM to fetch the ReturnGoods info page. The view model's
 * infoLaunch and infoPage flows are collected as Compose state, so when the fetch updates them the
 * screen recomposes and BaseScreen shows the fetched content. Every tap action goes through the
 * Context captured at composition time, using the openEmail, openPhone and openWeb helpers.
 */
package cz.fensarix.app.ui.main.more.pages

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.fensarix.app.R
import cz.fensarix.app.tools.openEmail
import cz.fensarix.app.tools.openPhone
import cz.fensarix.app.tools.openWeb
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.base.TextButtonBottomLine
import cz.fensarix.app.ui.base.WebViewText
import cz.fensarix.app.ui.main.more.InfoPages
import cz.fensarix.app.ui.main.more.MoreVM
import cz.fensarix.app.ui.theme.gold
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textLBold
import cz.fensarix.app.ui.theme.titleL

/**
 * Turns off, for this function only, the lint check that flags flow operators called inside a
 * composable.
 */
@SuppressLint("FlowOperatorInvokedInComposition")
@Composable
fun ContactsScreen(
    viewModel: MoreVM,
    navigateBack: () -> Unit
) {
    // Read once during composition, because composition locals cannot be read inside the click
    // lambdas or the effect below, which all use this Context.
    val context = LocalContext.current

    // collectAsState with no initial value exists only for StateFlow, so both values are readable
    // at once, and each new emission recomposes the screen.
    val launch = viewModel.infoLaunch.collectAsState()
    val info = viewModel.infoPage.collectAsState()

    // The key is a constant, so the fetch runs once each time the screen enters composition and is
    // not repeated on recomposition.
    LaunchedEffect("Load") {
        // pageID is an integer resource id; getInteger resolves it to the number that fetchPage
        // receives.
        viewModel.fetchPage(context.resources.getInteger(InfoPages.ReturnGoods.pageID))
    }

    Scaffold(
        topBar = {
            AppBar(
                title = stringResource(id = R.string.title_contact_and_refund),
                icon = Icons.Filled.ArrowBack,
                onIconClick = navigateBack
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Only this inner column carries the large padding, so the fetched page and the footer
            // row below span the full width of the outer column.
            Column(
                modifier = Modifier
                    .padding(MaterialTheme.spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                Text(
                    text = stringResource(id = R.string.title_contact_and_refund),
                    style = titleL
                )

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_mail),
                        contentDescription = null,
                        tint = gold
                    )
                    Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))
                    Text(
                        text = stringResource(id = R.string.send_email),
                        color = gold,
                        style = textLBold
                    )
                }

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                // On tap, a fixed support address is passed to openEmail; the label comes from
                // resources, so it may differ from the address.
                OutlineButton(
                    label = stringResource(id = R.string.customer_support),
                    onClick = {
                        context.openEmail("support@shop.example")
                    },
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                OutlineButton(
                    label = stringResource(id = R.string.club),
                    onClick = {
                        context.openEmail("club@shop.example")
                    },
                )

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_phone),
                        contentDescription = null,
                        tint = gold
                    )
                    Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))
                    Text(
                        text = stringResource(id = R.string.info),
                        color = gold,
                        style = textLBold
                    )
                }

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                // On tap, a fixed number is passed to openPhone, independent of the info_number
                // text shown as the label.
                OutlineButton(
                    label = stringResource(id = R.string.info_number),
                    onClick = {
                        context.openPhone("+420000000000")
                    },
                )

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))
            }

            // BaseScreen receives the launch state; the WebViewText inside is composed only when
            // both the page and its content are non-null, otherwise the slot stays empty.
            BaseScreen(state = launch.value) {
                info.value?.content?.let { WebViewText(it) }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Both URLs are resolved here because stringResource is composable and cannot be
                // called from onClick. The first value is the complaint URL and the second is the
                // rules URL.
                val urls = stringResource(id = R.string.url_complaint) to stringResource(id = R.string.url_rules)

                TextButtonBottomLine(
                    label = stringResource(id = R.string.complaint),
                    color = grey,
                    onClick = {
                        context.openWeb(urls.first)
                    }
                )
                // A fixed 30 dp gap, not a theme spacing value, separates the two centred links.
                Spacer(modifier = Modifier.width(30.dp))
                TextButtonBottomLine(
                    label = stringResource(id = R.string.rules),
                    color = grey,
                    onClick = {
                        context.openWeb(urls.second)
                    }
                )
            }
        }
    }
}
