/*
 * Converts money vouchers from the API into stored VoucherMoney entities. It also rebuilds stored
 * lists for display. Both functions keep input order, give one output per input, and return an
 * empty list for empty input.
 */
package cz.fensarix.app.data.db.mappers

import cz.fensarix.app.data.db.entity.VoucherMoney
import cz.fensarix.app.data.model.response.VoucherMoneyResponse

object VoucherMoneyMapper {
    /**
     * The response's number becomes the barcode. The other fields keep their names, and
     * voucherType and brochureUrl may stay null.
     */
    fun moneyVouchers(list: List<VoucherMoneyResponse>): List<VoucherMoney> {
        val arrayList = ArrayList<VoucherMoney>()
        list.forEach {
            arrayList.add(
                VoucherMoney(
                    barcode = it.number,
                    credit = it.credit,
                    value = it.value,
                    currency = it.currency,
                    validFrom = it.validFrom,
                    validTo = it.validTo,
                    status = it.status,
                    voucherType = it.voucherType,
                    brochureUrl = it.brochureUrl
                )
            )
        }
        return arrayList
    }

    /**
     * The copies drop their database id because it isn't passed, so each one gets 0. For example,
     * a voucher with id 7 comes back with id 0. A null voucherType or brochureUrl becomes an empty
     * string.
     */
    fun moneyVouchersDisplay(list: List<VoucherMoney>): List<VoucherMoney> {
        val arrayList = ArrayList<VoucherMoney>()
        list.forEach {
            arrayList.add(
                VoucherMoney(
                    barcode = it.barcode,
                    credit = it.credit,
                    value = it.value,
                    currency = it.currency,
                    validFrom = it.validFrom,
                    validTo = it.validTo,
                    status = it.status,
                    voucherType = it.voucherType.orEmpty(),
                    brochureUrl = it.brochureUrl.orEmpty()
                )
            )
        }
        return arrayList
    }
}
