package cz.fensarix.app.ui.walkthrough

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cz.fensarix.app.R

/**
 * The walkthrough pages in pager order. First is the sign-in step and Fifth, the last, the
 * notifications step; a null button reads "continue".
 */
enum class WalkSteps(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val button: Int? = null
) {
    First(R.drawable.walkthrough_first, R.string.walkthrough_first_title, R.string.walkthrough_first_message, R.string.sign_in),
    Second(R.drawable.walkthrough_second, R.string.walkthrough_second_title, R.string.walkthrough_second_message),
    Third(R.drawable.walkthrough_third, R.string.walkthrough_third_title, R.string.walkthrough_third_message),
    Fourth(R.drawable.walkthrough_fourth, R.string.walkthrough_fourth_title, R.string.walkthrough_fourth_message),
    Fifth(R.drawable.walkthrough_fifth, R.string.walkthrough_fifth_title, R.string.walkthrough_fifth_message, R.string.enable_notifications_title)
}
