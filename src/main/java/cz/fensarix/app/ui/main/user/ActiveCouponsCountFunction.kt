package cz.fensarix.app.ui.main.user

internal class ActiveCouponsCountFunction {
    // The count is only reported while active, otherwise zero.
    suspend operator fun invoke(count: Int, isActive: Boolean): Int {
        // For example, count 3 with isActive false gives 0.
        return if (isActive) count else 0
    }
}
