/*
 * Ignores its argument and always returns null, for any input including null.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

object VoucherListItemNullFunction : (Any?) -> Void? {
    override fun invoke(voucherListItem: Any?): Void? {
        return null
    }
}
