package cz.fensarix.app.ui.main.user

internal class ClearDialogsFunction {
    /**
     * Ignores the given dialog and always returns null.
     */
    suspend operator fun invoke(dialogs: UserVM.UserDialogs): UserVM.UserDialogs? {
        return null
    }
}
