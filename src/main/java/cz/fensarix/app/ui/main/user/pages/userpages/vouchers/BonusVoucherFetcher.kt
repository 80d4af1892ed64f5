package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher

class BonusVoucherFetcher (private val voucherDetailVM: VoucherDetailVM, private val data: Any, private val context: Context) :
    Fetcher {

    override suspend fun fetch(): FetchResult {
        // The data's string form must parse as a Long, otherwise toLong throws. A null bitmap is
        // turned into NotFoundException so Coil reports a failed load.
        val bitmap = voucherDetailVM.fetchBonusVoucherImage(data.toString().toLong())
            ?: throw Resources.NotFoundException()

        return DrawableResult(
            drawable = BitmapDrawable(context.resources, bitmap),
            isSampled = false,
            dataSource = DataSource.NETWORK,
        )
    }
}
