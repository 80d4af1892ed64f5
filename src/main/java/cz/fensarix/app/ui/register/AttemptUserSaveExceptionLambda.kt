package cz.fensarix.app.ui.register

internal class AttemptUserSaveExceptionLambda(
    private val vm: UserManageVM,
) : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        // The handler turns any exception into a title and message pair for the dialog.
        val (title, message) = vm.exceptionHandler.process(it)
        vm.emit(vm._dialogs) { ExceptionDialogAction(title, message) }
    }
}
