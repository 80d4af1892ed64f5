package cz.fensarix.app.ui.register

import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.model.request.UserChangeRequest
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.crashlytics
import cz.fensarix.app.tools.errorBodySafe
import cz.fensarix.app.tools.fromAppDate
import cz.fensarix.app.tools.isSuccessful
import cz.fensarix.app.tools.throwIfNotSuccessful
import cz.fensarix.app.tools.toApiDate
import cz.fensarix.app.ui.children.HasChildren
import cz.fensarix.app.ui.children.toApi
import io.ktor.client.call.body
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun UserManageVM.attemptUserSaveFlow(
    emit: ProducerScope<Boolean>,
) {
    val request = UserChangeRequest(
        card = dataStore.card,
        name = name.value.first,
        lastname = lastName.value.first,
        degree = degree.value.first,
        birthdate = birthDate.value.first.fromAppDate?.toApiDate!!,
        mail = email.value.first,
        phone = phonePreNumber.value.first + phoneNumber.value.first,
        street = street.value.first,
        streetno = number.value.first,
        cource = cityNumber.value.first,
        city = city.value.first,
        zip = postcode.value.first,
        country = "CZ",
        marksEmail = if (agreeAds.value) "Y" else "N",
        hasChildren = hasChildren.value.first.value,
        children = children.value.map { it.toApi() }.takeIf {
            // Children are sent only when the answer is Yes; otherwise the field is null.
            hasChildren.value.first == HasChildren.Yes
        },
    )

    // On failure the producer scope is closed before the exception is thrown
    repo
        .edit(request)
        .throwIfNotSuccessful(AttemptUserSaveCloseLambda(emit))

    // A second login call fetches the stored user so the local copy matches the server.
    val response = repo
        .login(
            card = dataStore.card ?: "",
            name = request.name,
            lastName = request.lastname
        )
    if (!response.isSuccessful()) {
        val exception = HttpException(
            response.status.value,
            response.errorBodySafe(),
            url = response.call.request.url.toString(),
        )
        // Failures are reported to crashlytics before being rethrown to the caller.
        response.crashlytics(exception)
        throw exception
    }

    val user = response.body<UserAPI>()
    userDao.insertUser(user.toUser())
    // Children are stored only for a Yes answer; otherwise an empty list is inserted.
    childDao.insertChildren(
        children = user
            .children
            ?.takeIf { hasChildren.value.first == HasChildren.Yes }
            ?.map { it.toChild(cardNo = user.cardNo.toString()) }
            ?: listOf()
    )

    // True is sent only after both the user and children writes succeed.
    emit.send(true)
}
