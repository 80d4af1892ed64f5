package cz.fensarix.app.ui.main.user

import cz.fensarix.app.data.db.entity.Child
import cz.fensarix.app.data.db.entity.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserChildrenFlow(
    private val upstream: Flow<User?>,
    private val vm: UserVM
) : Flow<List<Child>> {
    /**
     * Each collect subscribes to upstream anew and maps every user update to that user's children.
     */
    override suspend fun collect(collector: FlowCollector<List<Child>>) {
        upstream.collect(UserChildrenCollector(collector, vm))
    }
}
