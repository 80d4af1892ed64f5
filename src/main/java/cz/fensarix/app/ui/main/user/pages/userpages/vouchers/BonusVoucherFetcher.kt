/*
 * Lets Coil load a bonus voucher image: the request data is parsed to a number, VoucherDetailVM
 * fetches and decodes the image, and the bitmap is wrapped as a drawable.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable

import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher

internal class BonusVoucherFetcher(
    private val voucherDetailVM: VoucherDetailVM,
    private val data: Any,
    private val context: Context
) : Fetcher {
    override suspend fun fetch(): FetchResult {
        // The request data holds the bonus voucher id
        val bitmap = voucherDetailVM.fetchBonusVoucherImage(data.toString().toLong())

        if (bitmap != null) {
            return DrawableResult(
                drawable = BitmapDrawable(context.resources, bitmap),
                isSampled = false,
                dataSource = DataSource.NETWORK
            )
        }

        // Reached when the view model returns null, so the image request fails.
        throw Resources.NotFoundException()
    }
}
