/*
 * Pairs each voucher display status with a string resource id for its label and a theme colour to
 * draw it in.
 */
package cz.fensarix.app.data.db.entity

import androidx.compose.ui.graphics.Color
import cz.fensarix.app.R
import cz.fensarix.app.ui.theme.blush
import cz.fensarix.app.ui.theme.darkGrey
import cz.fensarix.app.ui.theme.heritageGreen

enum class VoucherStatus(val text: Int, val color: Color) {
    Expired(R.string.expired, blush),
    Applied(R.string.applied, heritageGreen),
    Cancelled(R.string.cancelled, darkGrey)
}
