package cz.fensarix.app.ui.register

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.Flow

@Suppress("ClassName")
internal class DeleteAccountReference(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        UserManageVM::class.java,
        "deleteAccount",
        "deleteAccount()Lkotlinx/coroutines/flow/Flow;",
        0
    ),
    Function0<Flow<Unit>> {
    /**
     * Bound reference to UserManageVM.deleteAccount. The receiver must be a UserManageVM, or the
     * cast throws ClassCastException.
     */
    override fun invoke(): Flow<Unit> {
        return (this.receiver as UserManageVM).deleteAccount()
    }
}
