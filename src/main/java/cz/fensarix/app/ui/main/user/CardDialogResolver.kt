package cz.fensarix.app.ui.main.user

internal class CardDialogResolver(
    private val dialog: UserVM.UserDialogs,
    private val vm: UserVM
) {
    suspend operator fun invoke(current: UserVM.UserDialogs): UserVM.UserDialogs {
        // A Card dialog is rebuilt with the stored card, or empty when none is stored; other
        // dialogs pass through as given.
        return if (dialog is UserVM.UserDialogs.Card) {
            UserVM.UserDialogs.Card(vm.dataStore.getCard() ?: "")
        } else {
            dialog
        }
    }
}
