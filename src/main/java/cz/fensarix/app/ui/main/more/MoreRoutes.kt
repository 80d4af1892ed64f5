package cz.fensarix.app.ui.main.more

import android.net.Uri
import cz.fensarix.app.tools.encode

/**
 * Navigation route keys
 */
sealed interface MoreRoutes {
    val route: String

    object Dashboard : MoreRoutes {
        override val route: String = "dashboard"
    }

    object PrivacyPolicy : MoreRoutes {
        override val route: String = "privacyPolicy"
    }

    object TermsConditions : MoreRoutes {
        override val route: String = "termsConditions"
    }

    object FAQ : MoreRoutes {
        override val route: String = "faq"
    }

    object Contacts : MoreRoutes {
        override val route: String = "contact"
    }

    object GiftCards : MoreRoutes {
        override val route: String = "giftCards"
    }

    object AboutMS : MoreRoutes {
        override val route: String = "aboutMS"
    }

    object AboutApp : MoreRoutes {
        override val route: String = "aboutApp"
    }

    /**
     * Fills the web/{title}/{url} pattern. The url goes through encode because a raw url has
     * slashes that would add path segments.
     * Both then go through Uri.encode: a title can hold '/' too, and the Base64 can hold '/' and
     * ends in a newline; Navigation decodes the arguments again.
     */
    class Web(title: String, url: String) : MoreRoutes {
        override val route: String = "web/{title}/{url}"
            .replace("{title}", Uri.encode(title))
            .replace("{url}", Uri.encode(url.encode()))
    }

    /**
     * The route is the same for every instance. The url travels as a property instead, and the
     * title is not kept.
     */
    class WebBrowser(title: String, val url: String) : MoreRoutes {
        override val route: String = "externalWebRoute"
    }
}
