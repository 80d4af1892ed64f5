package cz.fensarix.app.ui.register

@Suppress("ClassName")
internal class RegisterErrorLambda(private val vm: UserManageVM) : (Exception) -> Unit {
  /**
   * Maps any exception to a label and message, then shows them as a custom dialog.
   */
  override fun invoke(e: Exception): Unit {
    val (label, message) = vm.exceptionHandler.process(e)
    vm.emit(vm._dialogs) {
        UserManageVM.Dialogs.Custom(label, message)
    }
  }
}
