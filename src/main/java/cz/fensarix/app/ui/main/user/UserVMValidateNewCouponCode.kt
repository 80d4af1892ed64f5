package cz.fensarix.app.ui.main.user

import androidx.lifecycle.viewModelScope
import cz.fensarix.app.data.model.response.ErrorResponse
import cz.fensarix.app.tools.CrashlyticsLogger
import cz.fensarix.app.tools.InvalidStoreQrCodeException
import cz.fensarix.app.tools.QrCodeScannerState
import cz.fensarix.app.tools.decrypt
import cz.fensarix.app.tools.errorBodySafe
import cz.fensarix.app.tools.isSuccessful
import cz.fensarix.app.tools.logEvent
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.launch

private fun UserVM.validateNewCouponCode(scannedCode: String) = viewModelScope.launch {
    val regex = """M&SCZ_StoreBonusCode_.+""".toRegex()
    // Codes without the expected prefix are rejected before decryption or any network call.
    if (!regex.matches(scannedCode)) {
        emit(_dialog) { UserVM.UserDialogs.QRValidation(QrCodeScannerState.InvalidCode) }
        return@launch
    }

    // The decrypted payload has the form "<storeId>_<code>"
    val decryptedCode = decrypt(
        scannedCode.removePrefix("M&SCZ_StoreBonusCode_"),
        "QR_CODE_KEY_HERE"
    )
    // Only the first underscore splits the payload. For example, "12_A_B" gives storeId "12" and
    // code "A_B". Without an underscore, both values are the whole string.
    val storeId = decryptedCode.substringBefore("_")
    val code = decryptedCode.substringAfter("_")
    // Without a saved card, validation is still requested, with an empty card number.
    val cardNo = dataStore.card ?: ""
    val response = prinsRepo.validateBonusQRCode(cardNo, code)

    emit(_dialog) {
        UserVM.UserDialogs.QRValidation(
            when {
                response.isSuccessful -> {
                    logEvent(
                        "scanned_store_bonus_qr_code",
                        mapOf("storeId" to storeId)
                    )
                    QrCodeScannerState.SuccessfullyValidated(null, null)
                }

                // 404 and 409 get their own user-facing states. Any other failure is logged as
                // non-fatal and shown as a generic error.
                response.status == HttpStatusCode.NotFound -> QrCodeScannerState.InvalidCode
                response.status == HttpStatusCode.Conflict -> QrCodeScannerState.AlreadyRedeemedCode
                else -> {
                    val errorResponse: ErrorResponse? = response.errorBodySafe()
                    CrashlyticsLogger.logNonFatal(
                        exception = InvalidStoreQrCodeException(),
                        extraData = arrayOf(
                            "code" to code,
                            "storeId" to storeId,
                            "userId" to cardNo,
                            "statusCode" to response.status.value.toString(),
                            "errorBody" to (errorResponse?.toString() ?: "")
                        ),
                    )
                    QrCodeScannerState.ValidationError
                }
            }
        )
    }
}
