/*
 * Models the scan-and-validate flow as a closed set of states, so a `when` over them can be
 * exhaustive.
 */
package cz.fensarix.app.tools

import cz.fensarix.app.data.model.response.VoucherBonusResponse

sealed interface QrCodeScannerState {
    object ScannerActive: QrCodeScannerState
    object Validating: QrCodeScannerState
    /**
     * Both results are nullable, and nothing here requires either one to be set.
     */
    class SuccessfullyValidated(
        val bonusPoints: Int?,
        val bonusVoucher: VoucherBonusResponse?
    ): QrCodeScannerState
    object InvalidCode: QrCodeScannerState
    object AlreadyRedeemedCode: QrCodeScannerState
    object ValidationError: QrCodeScannerState
}
