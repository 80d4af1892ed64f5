/*
 * Draws a bottom bar item's icon with horizontal padding and a number badge at its top end: the
 * promo item shows promoCount and the user item shows activeCouponsCount.
 */
package cz.fensarix.app.ui.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import cz.fensarix.app.ui.base.BadgeNumber
import cz.fensarix.app.ui.theme.spacing

@Composable
internal fun bottomItemIcon(
    item: MainRoutes,
    title: String,
    promoCount: Int,
    activeCouponsCount: Int,
) {
        Box(contentAlignment = Alignment.TopStart) {
            Icon(
                painter = painterResource(item.icon),
                contentDescription = title,
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.small)
            )
            // A count of zero or below shows no badge, and every other item never gets one,
            // whatever counts are passed.
            if (item == MainRoutes.Promo && promoCount > 0) {
                BadgeNumber(promoCount, Modifier.align(Alignment.TopEnd))
            }
            if (item == MainRoutes.User && activeCouponsCount > 0) {
                BadgeNumber(activeCouponsCount, Modifier.align(Alignment.TopEnd))
            }
        }
}
