/*
 * Shows one info page as HTML under an app bar whose back arrow calls navigateBack. The page is
 * fetched through MoreVM when the screen enters composition. The view model's two state flows
 * drive the body: infoLaunch goes to BaseScreen as its state, and infoPage supplies the HTML.
 */
package cz.fensarix.app.ui.main.more.pages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.WebViewText
import cz.fensarix.app.ui.main.more.InfoPages
import cz.fensarix.app.ui.main.more.MoreVM

@Composable
fun TitleWebViewScreen(
    viewModel: MoreVM,
    infoPages: InfoPages,
    title: String,
    navigateBack: () -> Unit
) {
    val launchState by viewModel.infoLaunch.collectAsState()
    val infoPage by viewModel.infoPage.collectAsState()

    // pageID is a resource id, and integerResource reads the integer it points to; that value is
    // what fetchPage receives.
    val pageId = integerResource(id = infoPages.pageID)
    // The key is a string built from infoPages, so the fetch runs once on entry and again only if
    // that string changes, not on every recomposition.
    LaunchedEffect("Load $infoPages") {
        viewModel.fetchPage(pageId)
    }

    Scaffold(
        topBar = {
            AppBar(
                title = title,
                icon = Icons.Filled.ArrowBack,
                onIconClick = navigateBack
            )
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .verticalScroll(rememberScrollState())
        ) {
            BaseScreen(state = launchState) {
                // Nothing is drawn here while infoPage or its content is null.
                infoPage?.content?.let { t ->
                    WebViewText(html = t, modifier = Modifier.fillMaxSize())
                }
            }
        }
    }
}
