/*
 * Models a closed set of three user tabs, each a singleton carrying a string resource id for its
 * label.
 */
package cz.fensarix.app.ui.main.user.pages

import cz.fensarix.app.R

sealed interface UserTabs {
  val label: Int

  companion object {
    /**
     * The list is written by hand, so any new tab object must also be added here to be included.
     */
    fun values() = listOf(Card, Coupons, Bills)
  }

  object Card : UserTabs {
    override val label = R.string.ms_card
  }

  object Coupons : UserTabs {
    override val label = R.string.tab_coupons
  }

  object Bills : UserTabs {
    override val label = R.string.title_bills
  }
}
