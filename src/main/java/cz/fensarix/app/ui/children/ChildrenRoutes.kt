/*
 * Two navigation destinations, each identified by its own class name.
 */
package cz.fensarix.app.ui.children

sealed interface ChildrenRoutes {
    object ActivateChildren: ChildrenRoutes
    object AddKid: ChildrenRoutes
    /**
     * AddKid yields "AddKid", so renaming an object changes its route.
     */
    val route: String get() = javaClass.simpleName
}
