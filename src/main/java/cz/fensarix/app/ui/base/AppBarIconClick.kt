package cz.fensarix.app.ui.base

/** Click handler for the AppBar icon; does nothing when no callback is set. */
class AppBarIconClick(val onIconClick: (() -> Unit)?) : (() -> Unit) {
    /**
     * Being a () -> Unit itself, it can be passed directly as a click handler.
     */
    override fun invoke() {
        onIconClick?.invoke()
    }
}
