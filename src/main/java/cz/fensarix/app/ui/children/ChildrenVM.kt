/*
 * Saves whether the user has children and, if so, each child's name and birth date. Both public
 * entry points return callback flows whose work runs only when the flow is collected.
 * submitChildren first validates the rows; it then either passes them to a caller-supplied handler
 * or sends them to the server through updateApi. updateApi logs in again to fetch the current
 * user, edits that user, and writes the user and children to the local database. A flow emits Unit
 * once the server update finishes, and closes without emitting when validation fails.
 */
package cz.fensarix.app.ui.children

import androidx.compose.runtime.MutableState
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.model.common.ChildAPI
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.crashlytics
import cz.fensarix.app.tools.errorBodySafe
import cz.fensarix.app.tools.fromAppDate
import cz.fensarix.app.tools.isSuccessful
import cz.fensarix.app.tools.throwIfNotSuccessful
import cz.fensarix.app.tools.validateAnythingMissing
import cz.fensarix.app.ui.base.ComposeViewModel
import io.ktor.client.call.body
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class ChildrenVM(
    private val repo: PrinsRepo, private val userDao: UserDao,
    private val childDao: ChildDao, private val data: DataStorage,
) : ComposeViewModel() {

    /**
     * A null answer does nothing and returns null; otherwise the user is updated with an empty
     * child list.
     */
    fun saveUserHasChildren(hasChildren: Boolean?) = hasChildren?.let { updateCard(it, listOf()) }

    fun submitChildren(
        children: MutableList<Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>,
        createdKidsHandler: ((MutableList<Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>) -> Unit)?,
    ) = callbackFlow {
        var allValid = true

        // Rows with neither a name nor a date are dropped without any error; a half-filled row stays
        // and gets its missing value flagged below.
        val filteredChildren = children.filter { it.first.value.first.isNotEmpty() || it.second.value.first.isNotEmpty() }.toMutableList()

        // missing values are checked for all children before any birth date is validated
        if (filteredChildren.any { (name, birthDate) -> listOf(name, birthDate).validateAnythingMissing() }) {
            allValid = false
        } else {
            // all stops at the first over-age child, so with rows A (over age) and B, only A is
            // flagged and B keeps its earlier overAge value.
            filteredChildren.all { (_, birthDate, overAge) ->
                when {
                    // A date that fails to parse comes back null and counts as not a child.
                    isChild(birthDate.value.first.fromAppDate).not() -> {
                        birthDate.value = birthDate.value.copy(second = true)
                        overAge.value = true
                        allValid = false

                        false
                    }
                    else -> {
                        overAge.value = false
                        true
                    }
                }
            }
        }

        if (allValid) {
            // With a handler, nothing reaches the server here; the valid rows are handed over and
            // the flow closes without emitting.
            if (createdKidsHandler != null) {
                createdKidsHandler(filteredChildren)
                close()
            } else {
                launch {
                    updateApi(true, filteredChildren.map { it.toApi() })
                    trySend(Unit)
                }
            }
        } else {
            close()
        }

        awaitClose()
    }

    private fun updateCard(hasChildren: Boolean?, children: List<ChildAPI>) = callbackFlow {

        launch {
            updateApi(hasChildren, children)

            trySend(Unit)
        }

        awaitClose()
    }

    // updates change both API and saves new User & Child data into local DB
    private suspend fun updateApi(hasChildren: Boolean?, children: List<ChildAPI>) {
        // Missing stored card, name or lastname values are sent as empty strings.
        val getUserApiResult =
            repo.login(data.card.orEmpty(), data.name.orEmpty(), data.lastname.orEmpty())

        // The error is reported and thrown before any edit or database write, so a failed login
        // changes nothing.
        if (getUserApiResult.isSuccessful.not()) {
            val exception = HttpException(
                getUserApiResult.status.value,
                getUserApiResult.errorBodySafe(),
                url = getUserApiResult.call.request.url.toString(),
            )
            getUserApiResult.crashlytics(exception)
            throw exception
        }

        val userApi = getUserApiResult.body<UserAPI>()

        val updatedUserApi = userApi.copy(
            hasChildren = when {
                children.isNotEmpty() -> true
                else -> hasChildren
            },
            children = children
        )

        repo.edit(updatedUserApi.toUserChange()).throwIfNotSuccessful()

        // save changes into db
        userDao.insertUser(updatedUserApi.toUser())

        // Children are stored under the user's card number; a null list stores none.
        childDao.insertChildren(updatedUserApi.children?.map { it.toChild(updatedUserApi.cardNo.toString()) } ?: listOf())
    }

    private fun isChild(birthDate: Date?): Boolean {
        if (birthDate == null) return false

        // The comparison is strict: a birth date at midnight exactly 14 years before today is
        // earlier than the current moment 14 years back, so that person is not a child.
        return Calendar.getInstance().apply { time = birthDate }.timeInMillis > Calendar.getInstance().apply { add(Calendar.YEAR, -14) }.timeInMillis
    }
}
