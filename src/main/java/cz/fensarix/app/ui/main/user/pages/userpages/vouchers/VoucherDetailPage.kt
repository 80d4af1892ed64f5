/*
 * Renders the body of a voucher detail page for one tab index, showing either a voucher code with
 * its description or a card number. Both branches give SmallDetailEan the shown value and a
 * callback that writes a string into showCodeDetail, a state owned by the caller, so the caller's
 * readers of it recompose when it changes.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textS

@Composable
fun VoucherDetailPage(page: Int, voucherCode: String, showCodeDetail:  MutableState<String?> , voucherDescription: String?, msCardNumber: String) {
    // Page 0 shows the voucher code with its description. Any other page value shows only
    // msCardNumber and fills the available height.
    if (page == 0) {
        //MY CODES
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .padding(MaterialTheme.spacing.large)
        ) {
            // remember keyed on showCodeDetail keeps one lambda instance across recompositions and
            // builds a new one only when a different state object is passed in.
            SmallDetailEan(voucherCode, remember(showCodeDetail) { { showCodeDetail.value = it } })
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
            // A null description renders as empty text rather than being left out, so the spacer
            // above still appears.
            Text(text = voucherDescription ?: "", color = grey, style = textS)
        }
    } else {
        //MY CARDS
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .padding(MaterialTheme.spacing.large)
                .fillMaxHeight()
        ) {
            SmallDetailEan(msCardNumber, remember(showCodeDetail) { { showCodeDetail.value = it } })
        }
    }
}
