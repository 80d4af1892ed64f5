package cz.fensarix.app.ui.main.user.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import cz.fensarix.app.R
import cz.fensarix.app.data.db.entity.User
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.main.user.UserVM
import kotlinx.coroutines.CoroutineScope

@Composable
fun UserAppBarContent(
	user: State<User?>,
	navigateProfileEdit: () -> Unit,
	scope: CoroutineScope,
	navigateHome: () -> Unit,
	viewModel: UserVM,
) {
	// Falls back to the home title while there is no user; reading user.value here recomposes on
	// change.
	AppBar(
		title = user.value?.fullName() ?: stringResource(id = R.string.title_home),
		actions = {
			UserAppbarActions(navigateProfileEdit, scope, navigateHome, viewModel)
		}
	)
}
