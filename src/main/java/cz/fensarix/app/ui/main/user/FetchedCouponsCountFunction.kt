package cz.fensarix.app.ui.main.user

internal class FetchedCouponsCountFunction(
    private val count: Int
) {
    /**
     * Ignores the previous value and always returns the count captured at construction.
     */
    suspend operator fun invoke(value: Int): Int {
        return count
    }
}
