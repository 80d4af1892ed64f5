package cz.fensarix.app.ui.children

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import cz.fensarix.app.R
import cz.fensarix.app.ui.base.Input
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textL
import cz.fensarix.app.ui.theme.titleL
import kotlinx.coroutines.CoroutineScope

/**
 * Each children entry renders one row: a name input, a birthdate input, and a flag that picks the
 * birthdate error text. Replacing the list recomposes the rows.
 */
internal class AddKidScreenContent(
    val children: androidx.compose.runtime.MutableState<List<Triple<MutableState<Pair<String, Boolean>>,
            MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>>,
    val context: Context,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val viewModel: ChildrenVM,
    private val createdKidsHandler: (List<Triple<MutableState<Pair<String, Boolean>>,
            MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>) -> Unit,
    private val leaveChildrenWizard: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(MaterialTheme.spacing.large)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(MaterialTheme.spacing.medium))
            Text(
                text = stringResource(R.string.minims_intro_add_child),
                style = titleL,
            )
            Spacer(Modifier.height(MaterialTheme.spacing.large))
            Text(
                text = stringResource(R.string.minims_intro_child_addition_explanation),
                textAlign = TextAlign.Center,
                style = textL,
            )
            (children.value).forEach { (nameFlow, ageFlow, checkedFlow) ->
                Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))
                // The name row always gets the same missing-name tag. Only the birthdate tag
                // switches with the flag.
                Input(
                    value = nameFlow,
                    label = stringResource(R.string.minims_child_name),
                    modifier = Modifier.padding(top = MaterialTheme.spacing.large),
                    tag = stringResource(R.string.minims_child_add_missing_name),
                )
                Spacer(Modifier.height(MaterialTheme.spacing.medium))

                // The third state marks a birthdate over the age limit.
                val errorMessage = if (checkedFlow.value) {
                    stringResource(R.string.minims_child_add_max_age)
                } else {
                    stringResource(R.string.minims_child_add_fill_birthdate)
                }
                // Focus changes on the birthdate field go to AddKidFieldAction, which gets context
                // and focusManager along with the field state.
                Input(
                    value = ageFlow,
                    label = stringResource(R.string.minims_child_birthday),
                    modifier = Modifier.padding(top = MaterialTheme.spacing.large),
                    onFocusChanged = AddKidFieldAction(
                        ageFlow,
                        context,
                        focusManager,
                    ),
                    trailingIcon = {
                        Icon(Icons.Default.DateRange, contentDescription = null)
                    },
                    tag = errorMessage,
                )
            }
            Spacer(Modifier.height(MaterialTheme.spacing.large))
            OutlineButton(
                label = stringResource(R.string.minims_child_add_another_child),
                icon = painterResource(R.drawable.ic_plus),
                secondaryStyle = true,
                onClick = remember(children) {
                    // Keyed on the children state object, so one AddKidAction survives
                    // recompositions. A different state object gets a new action.
                    AddKidAction(children)
                },
            )
            // With few rows, the weight fills the leftover height and pushes the save button down.
            // Once the rows overflow, it gets no height and the column scrolls instead.
            Spacer(Modifier.weight(1f))
            Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))
            // Unlike the add action, this click object is rebuilt on every recomposition. It
            // captures children and the handlers passed into this screen.
            OutlineButton(
                label = stringResource(R.string.minims_child_save),
                icon = painterResource(R.drawable.ic_check),
                onClick = AddKidSubmitClick(
                    focusManager,
                    scope,
                    viewModel,
                    children,
                    createdKidsHandler,
                    leaveChildrenWizard,
                ),
            )
        }
    }
}
