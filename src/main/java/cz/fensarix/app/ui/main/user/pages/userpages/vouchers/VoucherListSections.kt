/*
 * Fills a lazy column with two voucher sections, bonus first and money second, by calling
 * voucherListSection once for each. Each call gets that section's active and history lists, a
 * mutable flag for whether history is shown, an angle state, four selectors from this package,
 * three string resources, a fetch-more callback bound to the view model, a click handler and a
 * load state. The class is itself a LazyListScope receiver function, so an instance can be passed
 * wherever such content is expected.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import cz.fensarix.app.R
import cz.fensarix.app.data.db.entity.VoucherBonus
import cz.fensarix.app.data.db.entity.VoucherMoney
import cz.fensarix.app.ui.base.LaunchState

import kotlin.Unit

internal class VoucherListSections(
    private val bonusActive: State<List<VoucherBonus>>,
    private val bonusHistory: State<List<VoucherBonus>>,
    private val bonusHistoryShown: MutableState<Boolean>,
    private val bonusAngle: State<Float>,
    private val onVoucherBonus: (VoucherBonus) -> Unit,
    private val fetchMoreBonus: State<LaunchState>,
    private val moneyActive: State<List<VoucherMoney>>,
    private val moneyHistory: State<List<VoucherMoney>>,
    private val moneyHistoryShown: MutableState<Boolean>,
    private val moneyAngle: State<Float>,
    private val onVoucherMoney: (VoucherMoney) -> Unit,
    private val fetchMoreMoney: State<LaunchState>,
    private val viewModel: VoucherListVM
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // A new FetchMoreBonusAction is built on every invoke, always wrapping the same viewModel.
        lazyColumn.voucherListSection(
            bonusActive,
            bonusHistory,
            bonusHistoryShown,
            bonusAngle,
            BonusTitleSelector,
            BonusBarcodeSelector,
            BonusDateToSelector,
            BonusStatusSelector,
            R.string.coupons_bonus,
            R.string.no_voucher_bonus,
            R.string.vouchers_history,
            FetchMoreBonusAction(viewModel),
            onVoucherBonus,
            fetchMoreBonus
        )
        // Added after the bonus call, so money items come after bonus items in the list.
        lazyColumn.voucherListSection(
            moneyActive,
            moneyHistory,
            moneyHistoryShown,
            moneyAngle,
            MoneyValueSelector,
            MoneyBarcodeSelector,
            MoneyValidToSelector,
            MoneyStatusSelector,
            R.string.coupons_money,
            R.string.no_voucher_money,
            R.string.money_coupons_history,
            FetchMoreMoneyAction(viewModel),
            onVoucherMoney,
            fetchMoreMoney
        )
    }
}
