/*
 * Shows a web page full screen, under an app bar with a close icon. The given url is passed
 * through decode before the web view state loads it. The close icon pops the parent navigation
 * controller's back stack.
 */
package cz.fensarix.app.ui.main.more.pages

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import cz.fensarix.app.tools.decode
import cz.fensarix.app.tools.capitalized
import cz.fensarix.app.ui.base.AppBar

@Composable
fun WebScreen(parentController: NavHostController, title: String, url: String) {
    // The state is remembered, so the page is not reloaded on recomposition.
    val webState = rememberWebViewState(
        url = url.decode()
    )

    Scaffold(
        topBar = {
            AppBar(
                title = title.capitalized,
                icon = Icons.Filled.Close,
                onIconClick = { parentController.popBackStack() }
            )
        }
    ) {
        // Padding by the scaffold's inner padding keeps the web view below the app bar.
        WebView(state = webState, modifier = Modifier
            .fillMaxSize()
            .padding(it))
    }
}
