/*
 * Exposes voucher detail state as read-only flows and turns a voucher image from the repository,
 * held as base64 text, into a bitmap, returning null instead of throwing so callers like the image
 * fetcher need only a null check.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.android.gms.common.util.Base64Utils
import cz.fensarix.app.data.repos.VoucherRepo
import cz.fensarix.app.ui.base.ComposeViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class VoucherDetailVM @Inject constructor(
    private val voucherRepo: VoucherRepo
) : ComposeViewModel() {

    private val _pdfDetail = MutableStateFlow<ByteArray?>(null)
    val pdfDetail: StateFlow<ByteArray?> = _pdfDetail

    private val _voucherImage = MutableStateFlow<String?>(null)
    val voucherImage: StateFlow<String?> = _voucherImage

    fun closePdf() {
        _pdfDetail.emit { null }
    }

    /**
     * Any exception from the repository or the base64 decoding gives null, and a null image string
     * decodes to zero bytes, which decodeByteArray also turns into null.
     */
    suspend fun fetchBonusVoucherImage(barcode: Long): Bitmap? {

        return try {

            val base64Image = voucherRepo.fetchVoucherImage(barcode)
            val decodedImage = Base64Utils.decode(base64Image.image ?: "")

            BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.size)

        } catch (e: Exception) {

            null
        }
    }

}
