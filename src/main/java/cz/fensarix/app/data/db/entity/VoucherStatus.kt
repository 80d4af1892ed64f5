package cz.fensarix.app.data.db.entity

import androidx.compose.ui.graphics.Color
import cz.fensarix.app.R
import cz.fensarix.app.ui.theme.Blush
import cz.fensarix.app.ui.theme.DarkGrey
import cz.fensarix.app.ui.theme.HeritageGreen

/**
 * text holds a string resource id, not the text itself.
 */
enum class VoucherStatus(val text: Int, val color: Color) {
    Expired(R.string.expired, Blush),
    Applied(R.string.applied, HeritageGreen),
    Cancelled(R.string.cancelled, DarkGrey)
}
