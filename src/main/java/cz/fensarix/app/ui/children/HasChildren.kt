/*
 * Pairs each nullable yes/no value with a display string resource.
 */
package cz.fensarix.app.ui.children

import cz.fensarix.app.R

enum class HasChildren(val label: Int, val value: Boolean?) {
    Unknown(R.string.minims_profile_edit_not_specified, null),
    Yes(R.string.yes, true),
    No(R.string.no, false);

    companion object {
        /**
         * The entries cover null, true and false, so !! never throws.
         */
        fun of(value: Boolean?): HasChildren = HasChildren.values().firstOrNull { it.value == value }!!
    }
}
