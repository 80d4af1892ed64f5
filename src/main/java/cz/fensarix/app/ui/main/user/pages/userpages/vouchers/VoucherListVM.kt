/*
 * Provides bonus and money vouchers to the UI, each split into active and history lists with their
 * end dates reformatted for display. Both lists of a kind are derived from one repository flow.
 * The history mapping records its list size, which later serves as the paging offset for fetching
 * more history. On creation, if the user is logged in, both voucher sets are fetched and saved
 * with replace set to true. The fetch-more methods save a further page with replace false and
 * report progress through their own LaunchState flows.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import cz.fensarix.app.data.db.mappers.VoucherBonusMapper
import cz.fensarix.app.data.db.mappers.VoucherMoneyMapper
import cz.fensarix.app.data.model.response.VoucherBonusResponse
import cz.fensarix.app.data.model.response.VoucherMoneyResponse
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.VoucherRepo
import cz.fensarix.app.tools.fromApiDate
import cz.fensarix.app.tools.toAppDate
import cz.fensarix.app.ui.base.ComposeViewModel
import cz.fensarix.app.ui.base.LaunchState
import cz.fensarix.app.ui.base.None
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class VoucherListVM(
    private val voucherRepo: VoucherRepo,
    private val dataStorage: DataStorage
) : ComposeViewModel() {

    // Sizes of the history lists, used as paging offsets when fetching more
    private var bonusHistoryCount = 0
    private var moneyHistoryCount = 0

    private val bonusVouchers =
        voucherRepo
            .bonusVouchers()

    val bonusActive =
        bonusVouchers
            .map { vouchers ->
                vouchers
                    .asSequence()
                    .filter { it.isActive }
                    .map {
                        // Parses the API date and converts it to app format; if parsing yields
                        // null, the chain ends in an empty string, so the copy never carries a
                        // null date.
                        val dateTo = it
                            .dateTo
                            .fromApiDate
                            ?.toAppDate
                            .orEmpty()
                        it.copy(dateTo = dateTo)
                    }
                    .toList()
            }

    val bonusHistory =
        bonusVouchers
            .map { vouchers ->
                vouchers
                    .asSequence()
                    .filterNot { it.isActive }
                    .map {
                        val dateTo = it
                            .dateTo
                            .fromApiDate
                            ?.toAppDate
                            .orEmpty()
                        it.copy(dateTo = dateTo)
                    }
                    .toList()
                    .also {
                        // This side effect runs only while bonusHistory is collected, because map
                        // is lazy, and it reruns on each emission. Until then the count stays 0,
                        // so fetchMoreBonus would request from offset 0.
                        bonusHistoryCount = it.size
                    }
            }

    private val moneyVouchers =
        voucherRepo
            .moneyVouchers()

    val moneyActive =
        moneyVouchers
            .map { vouchers ->
                vouchers
                    .asSequence()
                    .filter { it.isActive() }
                    .map {
                        // Same conversion as for bonus vouchers, applied to validTo; an unparsable
                        // date becomes an empty string.
                        val dateTo = it.validTo
                            .fromApiDate
                            ?.toAppDate
                            .orEmpty()
                        it.copy(validTo = dateTo)
                    }
                    .toList()
            }

    val moneyHistory =
        moneyVouchers
            .map { vouchers ->
                vouchers
                    .asSequence()
                    .filterNot { it.isActive() }
                    .map {
                        val dateTo = it.validTo
                            .fromApiDate
                            ?.toAppDate
                            .orEmpty()
                        it.copy(validTo = dateTo)
                    }
                    .toList()
                    .also {
                        // Updated only while moneyHistory is collected, like bonusHistoryCount,
                        // and used as the offset in fetchMoreMoney.
                        moneyHistoryCount = it.size
                    }
            }

    /**
     * Tracks the state of the launch in fetchMoreBonus().
     */
    val fetchMoreBonus =
        MutableStateFlow<LaunchState>(None)

    val fetchMoreMoney =
        MutableStateFlow<LaunchState>(None)

    init {
        fetchVouchersInitial()
    }

    fun fetchMoreBonus() {
        launch(
            state = fetchMoreBonus,
        ) {
            // The flag false matches one of the two initial requests. The offset is the history
            // size last seen, so the next page starts after the rows already shown.
            val (vouchers, networkRequested) = voucherRepo
                .fetchBonusVouchers(
                    false,
                    bonusHistoryCount
                )
            vouchers.saveBonus(false)
            // The block returns networkRequested as its result to launch.
            networkRequested
        }
    }

    fun fetchMoreMoney() {
        launch(
            state = fetchMoreMoney,
        ) {
            val (vouchers, networkRequested) = voucherRepo
                .fetchMoneyVouchers(
                    false,
                    moneyHistoryCount
                )
            vouchers.saveMoney(false)
            networkRequested
        }
    }

    fun fetchVouchersInitial() {
        launch {
            // Reads only the current login value. When logged out, nothing is fetched or saved.
            if (!dataStorage.isLoggedIn().first())
                return@launch

            // Both requests run concurrently, and awaitAll fails if either fails. Only the voucher
            // list from each pair is kept, then merged and saved once with replace true. The bonus
            // save finishes before the money requests start.
            listOf(
                async { voucherRepo.fetchBonusVouchers(true) },
                async { voucherRepo.fetchBonusVouchers(false) }
            )
                .awaitAll()
                .map { it.first }
                .flatten()
                .saveBonus(true)

            listOf(
                async { voucherRepo.fetchMoneyVouchers(true) },
                async { voucherRepo.fetchMoneyVouchers(false) }
            )
                .awaitAll()
                .map { it.first }
                .flatten()
                .saveMoney(true)
        }
    }

    /**
     * Maps the responses to stored entities and passes replace through unchanged, so both the
     * initial load and paging share this path.
     */
    private suspend fun List<VoucherBonusResponse>.saveBonus(replace: Boolean) {
        voucherRepo
            .saveBonus(
                VoucherBonusMapper.bonusVouchers(this),
                replace
            )
    }

    /**
     * Does the same for money vouchers through their own mapper.
     */
    private suspend fun List<VoucherMoneyResponse>.saveMoney(replace: Boolean) {
        voucherRepo
            .saveMoney(
                VoucherMoneyMapper.moneyVouchers(this),
                replace
            )
    }
}
