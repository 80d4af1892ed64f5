package cz.fensarix.app.ui.children

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import cz.fensarix.app.R
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.theme.heritageGreen
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textL
import cz.fensarix.app.ui.theme.textXSBold
import cz.fensarix.app.ui.theme.titleL

import kotlinx.coroutines.CoroutineScope

/**
 * Intro step of the children wizard. It holds no state of its own; scope and vm are only handed on
 * to the two button actions.
 */
@Composable
internal fun ActivateScreenContent(
    scope: CoroutineScope,
    vm: ChildrenVM,
    moveNextStep: () -> Unit,
    leaveChildrenWizard: () -> Unit,
) {
    // Box paints its later children on top, so the Column is drawn over the badge wherever they
    // overlap. Reordering the children changes which one shows.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Box(
            modifier = Modifier.padding(MaterialTheme.spacing.medium).align(Alignment.TopEnd),
            contentAlignment = Alignment.Center
        ) {
            // Decorative only. The null description leaves screen readers with just the label
            // text.
            Image(
                painter = painterResource(R.drawable.ic_star_badge),
                contentDescription = null
            )
            // Each word of the badge label goes on its own line
            Text(
                text = stringResource(id = R.string.new_function).replace(" ", "\n"),
                color = heritageGreen,
                modifier = Modifier.align(Alignment.Center),
                textAlign = TextAlign.Center,
                style = textXSBold
            )
        }
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.mini_ms_banner_big),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(MaterialTheme.spacing.large))
            Text(
                text = stringResource(R.string.minims_intro_title),
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.large),
                style = titleL
            )
            Spacer(Modifier.height(MaterialTheme.spacing.large))
            Text(
                text = stringResource(R.string.minims_intro_description),
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.large),
                style = textL
            )
            // Takes up all the height that is left, so both buttons sit at the bottom of the
            // screen however long the texts are.
            Spacer(Modifier.weight(1f))
            // This button gets moveNextStep and the one below gets leaveChildrenWizard, so
            // swapping the two actions would send each answer down the wrong path.
            OutlineButton(
                Modifier.padding(horizontal = MaterialTheme.spacing.large),
                stringResource(R.string.minims_intro_have_children),
                enabled = true,
                onClick = HaveChildrenAction(scope, vm, moveNextStep)
            )
            Spacer(Modifier.height(MaterialTheme.spacing.medium))
            OutlineButton(
                Modifier.padding(horizontal = MaterialTheme.spacing.large),
                stringResource(R.string.minims_intro_no_children),
                enabled = true,
                onClick = NoChildrenAction(scope, vm, leaveChildrenWizard)
            )
            Spacer(Modifier.height(MaterialTheme.spacing.large))
        }
    }
}
