/*
 * Declares four singleton objects under one interface, each giving its own constant route string.
 */
package cz.fensarix.app.ui.main.user

interface UserRoutes {

    /**
     * Each object returns a fixed, distinct value, so a route string maps back to exactly one
     * object.
     */
    val route: String

    object User : UserRoutes {
        override val route = "user"
    }

    object Store : UserRoutes {
        override val route = "store"
    }

    object Purchase : UserRoutes {
        override val route: String = "purchase"
    }

    object Voucher : UserRoutes {
        override val route: String = "voucher"
    }
}
