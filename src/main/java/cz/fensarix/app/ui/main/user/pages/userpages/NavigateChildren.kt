package cz.fensarix.app.ui.main.user.pages.userpages

import androidx.compose.runtime.State
import cz.fensarix.app.data.db.entity.Child
import cz.fensarix.app.ui.children.ChildrenRoutes

internal class NavigateChildren(
  private val hasChildren: Boolean,
  private val children: State<List<Child>>,
  private val navigateChildren: (ChildrenRoutes) -> Unit,
  private val navigateChildrenInProfileEdit: () -> Unit,
) : () -> Unit {
  /**
   * hasChildren is fixed when this is built, but children is read from State on each call, so the
   * current list decides the route.
   */
  override fun invoke() {
    // When hasChildren is false the list is never read and ActivateChildren always opens.
    if (hasChildren) {
      if (children.value.isEmpty()) {
        navigateChildren(ChildrenRoutes.AddKid)
      } else {
        navigateChildrenInProfileEdit()
      }
    } else {
      navigateChildren(ChildrenRoutes.ActivateChildren)
    }
  }
}
