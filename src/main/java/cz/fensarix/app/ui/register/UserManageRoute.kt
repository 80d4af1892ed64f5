/*
 * Closed set of registration screens, each route string being its object's simple class name.
 */
package cz.fensarix.app.ui.register

sealed interface UserManageRoute {

    /**
     * Renaming an object changes its route, e.g. EditUser yields "EditUser".
     */
    val route: String
        get() = javaClass.simpleName

    object WelcomeNewUser : UserManageRoute
    object SelectStore : UserManageRoute
    object EditUser : UserManageRoute
    object RegistrationDone : UserManageRoute

}
