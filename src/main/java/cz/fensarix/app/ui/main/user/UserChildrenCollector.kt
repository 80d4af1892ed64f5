package cz.fensarix.app.ui.main.user

import cz.fensarix.app.data.db.entity.Child
import cz.fensarix.app.data.db.entity.User
import kotlinx.coroutines.flow.FlowCollector

internal class UserChildrenCollector(
    private val collector: FlowCollector<List<Child>>,
    private val vm: UserVM
) : FlowCollector<User?> {
    /**
     * One list is emitted per user update; a null user yields an empty list without querying
     * childDao.
     */
    override suspend fun emit(value: User?) {
        collector.emit(
            value?.let { user ->
                vm.childDao.getChildren(user.cardNum)
            } ?: emptyList()
        )
    }
}
