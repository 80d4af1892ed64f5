package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

private class BrochureLoader(
    private val loadPDF: (String) -> Unit,
    private val brochure: String,
) : () -> Unit {
    /**
     * Binds the brochure so the callback can be passed without arguments.
     */
    override fun invoke() {
        loadPDF(brochure)
    }
}
