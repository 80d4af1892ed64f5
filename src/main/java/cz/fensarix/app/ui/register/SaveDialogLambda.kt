package cz.fensarix.app.ui.register

@Suppress("ClassName")
internal class SaveDialogLambda(
    private val label: Int,
    private val message: Int?,
) : suspend (UserManageVM.Dialogs) -> UserManageVM.Dialogs {
    /**
     * Ignores the current dialog and always replaces it with the fixed label and message.
     */
    override suspend fun invoke(it: UserManageVM.Dialogs): UserManageVM.Dialogs {
        return UserManageVM.Dialogs.Custom(label, message)
    }
}
