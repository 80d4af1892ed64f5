/*
 * Defines two Compose dialogs that share one dimmed, full-window backdrop. The barcode dialog
 * draws an EAN bitmap from a string and lays it rotated on a card. While it is shown it raises
 * screen brightness and blocks screenshots, and one close routine puts both back. The general
 * dialog shows an optional icon, a title, an optional message and up to two full-width buttons,
 * and requires at least one callback. Both turn off the platform default width so the wrapper's
 * Box can cover the whole window.
 */
package cz.fensarix.app.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import cz.fensarix.app.tools.CustomDialogPosition
import cz.fensarix.app.tools.customDialogModifier
import cz.fensarix.app.tools.encodeEANBitmap
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.ui.MainActivity
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textCapitals
import cz.fensarix.app.ui.theme.textLBold
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.white

@Composable
fun MSDialogEAN(
    ean: String,
    shape: Shape = RoundedCornerShape(20.dp),
    backgroundColor: Color = MaterialTheme.colors.background,
    onDismissRequest: () -> Unit
) {
    // The cast throws ClassCastException unless the composition's context is a MainActivity
    // instance, whose brightness and screenshot methods this dialog relies on.
    val context = (LocalContext.current as MainActivity)
    // The returned value is the brightness that closeDialog puts back.
    // Remembered, so a recomposition does not read back the full brightness set here.
    val defaultBrightness = remember { context.setBrightness() }
    // This is not remembered, so it runs again on every composition of this function; closeDialog
    // undoes it with removeScreenshotProhibition.
    context.prohibitScreenshot()
    // Restores the previous brightness and screenshot policy before dismissing
    val closeDialog: () -> Unit = remember(context, defaultBrightness, onDismissRequest) {
        {
            // Screen state is put back before onDismissRequest runs, so it is already restored
            // whatever the caller does next.
            context.setBrightness(defaultBrightness)
            context.removeScreenshotProhibition()
            onDismissRequest()
        }
    }

    // Keyed on Unit, the event is logged once each time the dialog enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        logEvent(context, "screen_user_card_detail")
    }

    // Back press and the close button both go through closeDialog, so brightness and the
    // screenshot policy are restored on either path.
    Dialog(
        onDismissRequest = closeDialog,
        properties = DialogProperties(
            dismissOnBackPress = true,
            usePlatformDefaultWidth = false,
        )
    ) {
        MSDialogWrapper {
            // The extraLarge padding comes before clip and background, so the rounded card sits
            // inset from the backdrop on every side.
            Box( // Dialog container
                modifier = Modifier
                    .padding(MaterialTheme.spacing.extraLarge)
                    .fillMaxSize()
                    .clip(shape)
                    .background(backgroundColor),
                contentAlignment = Alignment.TopStart
            ) {

                // rotate changes only drawing, not measured bounds, so the barcode and its digits
                // turn 90 degrees clockwise together around the container's center while layout
                // still uses the unrotated size.
                Box( // EAN View
                    modifier = Modifier
                        .rotate(90f)
                        .align(Alignment.Center),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    // FillWidth scales the bitmap to the inner box's width and keeps its aspect
                    // ratio, so the bar height follows from the encoded bitmap's proportions.
                    Image(
                        bitmap = encodeEANBitmap(ean)
                            .asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )

                    // The fixed white background and black text ignore the theme, so the digits
                    // stay readable in dark mode. BottomCenter lays them over the lower edge of
                    // the barcode image.
                    Text(
                        modifier = Modifier
                            .background(white)
                            .padding(MaterialTheme.spacing.small),
                        text = ean,
                        color = black,
                        style = textLBold
                    )
                }

                // The button sits in the outer Box, so it is not rotated and stays in the card's
                // bottom-end corner, drawn after the barcode.
                IconButton(
                    onClick = closeDialog,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(MaterialTheme.spacing.medium)
                ) {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = null,
                        tint = MaterialTheme.colors.onBackground
                    )
                }
            }
        }
    }
}

@Composable
fun MSDialog(
    onConfirmRequest: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    confirmButton: String? = null,
    dismissButton: String? = null,
    title: String,
    message: String? = null,
    icon: Painter? = null,
    shape: Shape = RoundedCornerShape(20.dp),
    backgroundColor: Color = MaterialTheme.colors.background
) {
    // With onDismissRequest null and onConfirmRequest set, back press and outside taps call the
    // confirm callback. With both null, the dialog throws while composing, before anything is
    // shown.
    val dismiss = onDismissRequest ?: onConfirmRequest
    ?: throw IllegalStateException("At least one - dismiss or confirm request - must be provided in MSDialog!")

    Dialog(
        onDismissRequest = dismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        MSDialogWrapper {
            // Placement comes from customDialogModifier with CustomDialogPosition.Bottom.
            // wrapContentHeight keeps the card only as tall as its column.
            Surface(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(MaterialTheme.spacing.large)
                    .customDialogModifier(
                        CustomDialogPosition.Bottom
                    ),
                shape = shape,
                color = backgroundColor
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = MaterialTheme.spacing.medium),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The icon and its trailing spacer appear only when a painter is given. The
                    // tint replaces the painter's own colours with onSurface.
                    icon?.let {
                        Icon(
                            it, null, tint = MaterialTheme.colors.onSurface
                        )
                        Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                    }

                    Text(
                        text = title,
                        modifier = Modifier.padding(horizontal = MaterialTheme.spacing.large),
                        style = textLBold,
                        textAlign = TextAlign.Center
                    )

                    // The spacer is inside the let, so without a message there is no extra gap
                    // under the title.
                    message?.let {
                        Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                        Text(
                            text = it,
                            modifier = Modifier.padding(horizontal = MaterialTheme.spacing.large),
                            style = textM,
                            textAlign = TextAlign.Center
                        )
                    }
                    // This spacer is always present, so the gap above the first divider is the
                    // same whether or not buttons follow.
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                    // Setting confirmButton without onConfirmRequest throws during composition,
                    // not on click. The label is uppercased and keeps the TextButton's default
                    // content colour.
                    confirmButton?.let {
                        DividerHorizontal()
                        TextButton(
                            onClick = onConfirmRequest ?: throw IllegalStateException(
                                "Confirm request must be provided when confirm button added"
                            ),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                modifier = Modifier.fillMaxWidth(),
                                text = it.uppercase(),
                                textAlign = TextAlign.Center,
                                style = textCapitals
                            )
                        }
                    }

                    // The same composition-time check applies to dismissButton and
                    // onDismissRequest. This button comes below the confirm one, each gets its own
                    // divider, and its label is forced to onSurface.
                    dismissButton?.let {
                        DividerHorizontal()
                        TextButton(
                            onClick = onDismissRequest ?: throw IllegalStateException(
                                "Confirm request must be provided when confirm button added"
                            ),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                modifier = Modifier.fillMaxWidth(),
                                text = it.uppercase(),
                                color = MaterialTheme.colors.onSurface,
                                textAlign = TextAlign.Center,
                                style = textCapitals
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun MSDialogWrapper(content: @Composable () -> Unit) {
    // The 20% scrim is white in dark theme and black in light theme, so it contrasts with either
    // background. Content is centered within the full window.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (isSystemInDarkTheme()) Color.White.copy(alpha = 0.20f) else Color.Black.copy(
                    alpha = 0.20f
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}
