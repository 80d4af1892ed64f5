/*
 * Converts bonus vouchers from the API into stored entities. It also rebuilds lists of stored
 * entities as fresh objects for display. Both functions keep the input order and return an empty
 * list for empty input.
 */
package cz.fensarix.app.data.db.mappers

import cz.fensarix.app.data.db.entity.VoucherBonus
import cz.fensarix.app.data.model.response.VoucherBonusResponse

object VoucherBonusMapper {
    /**
     * A null title, conditions or status becomes an empty string. The barcode and both dates are
     * copied as they are.
     */
    fun bonusVouchers(list: List<VoucherBonusResponse>): List<VoucherBonus> {
        val arrayList = ArrayList<VoucherBonus>()
        list.forEach {
            arrayList.add(
                VoucherBonus(
                    title = it.title.orEmpty(),
                    conditions = it.conditions.orEmpty(),
                    barcode = it.barcode,
                    dateFrom = it.dateFrom,
                    dateTo = it.dateTo,
                    status = it.status.orEmpty()
                )
            )
        }
        return arrayList
    }

    /**
     * Each entity is rebuilt field by field into a new instance. Any constructor parameter not
     * passed here takes its default value rather than the source's value.
     */
    fun bonusVouchersDisplay(list: List<VoucherBonus>): List<VoucherBonus> {
        val arrayList = ArrayList<VoucherBonus>()
        list.forEach {
            arrayList.add(
                VoucherBonus(
                    title = it.title,
                    conditions = it.conditions,
                    barcode = it.barcode,
                    dateFrom = it.dateFrom,
                    dateTo = it.dateTo,
                    status = it.status
                )
            )
        }
        return arrayList
    }
}
