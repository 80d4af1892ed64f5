/*
 * Hosts the More section's own navigation graph, starting at the dashboard, from which the user
 * reaches the FAQ, the contacts, a set of titled info pages, a generic web page and the recipes
 * graph. The one MoreVM that Koin supplies is handed to every page that needs data, so those pages
 * share its state. Every sub-page goes back through the same popBack lambda on the local
 * controller, so back steps move only within this graph.
 */
package cz.fensarix.app.ui.main.more

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cz.fensarix.app.R
import cz.fensarix.app.tools.openWeb
import cz.fensarix.app.ui.main.home.navigateRecipes
import cz.fensarix.app.ui.main.home.recipes
import cz.fensarix.app.ui.main.more.pages.ContactsScreen
import cz.fensarix.app.ui.main.more.pages.FAQScreen
import cz.fensarix.app.ui.main.more.pages.MoreDashboardScreen
import cz.fensarix.app.ui.main.more.pages.TitleWebViewScreen
import cz.fensarix.app.ui.main.more.pages.WebScreen
import org.koin.androidx.compose.getViewModel

@Composable
fun MoreContainer(viewModel: MoreVM = getViewModel()) {
    val context = LocalContext.current
    // Separate controller for the More pages; the recipes graph is registered here as on home.
    val controller = rememberNavController()
    // Pops the local controller only, so from any sub-page it returns to whatever entry is below
    // it in this graph, usually the dashboard.
    val popBack: () -> Unit = { controller.popBackStack() }
    NavHost(navController = controller, startDestination = MoreRoutes.Dashboard.route) {
        composable(MoreRoutes.Dashboard.route) {
            MoreDashboardScreen(
                navigate = { route ->
                    // WebBrowser keeps its url as a property, so it opens in the browser
                    if (route is MoreRoutes.WebBrowser) context.openWeb(route.url)
                    else controller.navigate(route.route)
                },
                navigateRecipes = { controller.navigateRecipes() }
            )
        }
        composable(MoreRoutes.FAQ.route) { FAQScreen(viewModel, popBack) }
        composable(MoreRoutes.Contacts.route) { ContactsScreen(viewModel, popBack) }
        composable(MoreRoutes.GiftCards.route) {
            // Each info page is the same TitleWebViewScreen and differs only in its InfoPages key
            // and title resource, so a new page needs a route, an InfoPages entry and one more
            // composable here.
            TitleWebViewScreen(viewModel, InfoPages.GiftCards, stringResource(R.string.menu_voucher), popBack)
        }
        composable(MoreRoutes.AboutMS.route) {
            TitleWebViewScreen(viewModel, InfoPages.AboutMS, stringResource(R.string.about_ms), popBack)
        }
        composable(MoreRoutes.AboutApp.route) {
            TitleWebViewScreen(viewModel, InfoPages.AboutApp, stringResource(R.string.about_application), popBack)
        }
        composable(MoreRoutes.TermsConditions.route) {
            TitleWebViewScreen(viewModel, InfoPages.TermsConditions, stringResource(R.string.terms_conditions_v2), popBack)
        }
        composable(MoreRoutes.PrivacyPolicy.route) {
            TitleWebViewScreen(viewModel, InfoPages.PrivacyPolicy, stringResource(R.string.privacy_policy_v2), popBack)
        }
        composable(MoreWeb) {
            // Title and url arrive as path segments of MoreWeb, and orEmpty turns a missing
            // argument into an empty string instead of null.
            WebScreen(controller, it.arguments?.getString(ArgTitle).orEmpty(), it.arguments?.getString(ArgUrl).orEmpty())
        }
        // Registers the recipes destinations in this graph, so the controller.navigateRecipes call
        // from the dashboard resolves against this controller.
        recipes(controller)
    }
}

/**
 * The pattern MoreRoutes.Web fills.
 */
private const val MoreWeb = "web/{title}/{url}"
/**
 * These keys must match the brace names in MoreWeb exactly, because getString looks the arguments
 * up by name.
 */
private const val ArgTitle = "title"
private const val ArgUrl = "url"
