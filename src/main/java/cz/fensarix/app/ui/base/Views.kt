/*
 * Shared Compose building blocks and a few Android View helpers: HTML text shown in a WebView,
 * buttons decorated with drawn lines or borders, a labelled text input, an app bar with an
 * optional badge, a fixed-column grid, and a scaffold whose top bar fades in as content scrolls.
 * Most pieces take colours, spacing and elevation from MaterialTheme and the theme values, so they
 * follow whatever theme wraps them. Input keeps no value of its own: it reads and writes a
 * caller-owned MutableState holding the value and an error flag. ScaffoldBoxAppBar turns a scroll
 * distance into a 0-to-1 fraction and passes the derived colours and elevation to AppBar, which
 * uses BadgeNumber for its count.
 */
package cz.fensarix.app.ui.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.webkit.WebView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import coil.request.ImageRequest
import com.google.android.material.snackbar.Snackbar
import cz.fensarix.app.R
import cz.fensarix.app.tools.asPx
import cz.fensarix.app.tools.blend
import cz.fensarix.app.tools.Ignored
import cz.fensarix.app.tools.withHtmlStyle
import cz.fensarix.app.ui.theme.blush
import cz.fensarix.app.ui.theme.elevation
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.textSBold
import cz.fensarix.app.ui.theme.textXSBold
import cz.fensarix.app.ui.theme.titleSSemiBold
import cz.fensarix.app.ui.theme.transparentWhite
import cz.fensarix.app.ui.theme.white
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Renders an HTML string in an embedded WebView. The string is first wrapped by withHtmlStyle for
 * the chosen light or dark mode.
 */
@Composable
fun WebViewText(
    html: String,
    isDarkMode: Boolean = isSystemInDarkTheme(),
    modifier: Modifier = Modifier
) {
    // factory runs once to create the WebView. update loads the page again from the current html
    // and isDarkMode whenever it runs, so new arguments replace the shown page.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                // A transparent background lets the surrounding Compose background show through
                // behind the HTML.
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                setLayerType(WebView.LAYER_TYPE_NONE, null)
                // Scroll bars and fading edges are turned off so the view shows as plain text
                // rather than a scrollable panel.
                isVerticalScrollBarEnabled = false
                isVerticalFadingEdgeEnabled = false

                loadDataWithBaseURL(
                    "",
                    html.withHtmlStyle(isDarkMode),
                    "text/html; charset=utf-8",
                    "utf-8",
                    null
                )
                // Force-dark is set only here, once at creation, and it follows the system night
                // mode, not the isDarkMode argument; update does not change it again.
                handleDarkMode(this)
            }
        },
        modifier = modifier,
        update = {
            it.loadDataWithBaseURL(
                "",
                html.withHtmlStyle(isDarkMode),
                "text/html; charset=utf-8",
                "utf-8",
                null
            )
        },
    )
}

/**
 * Switches WebView force-dark on or off to match the night bits of the view's current
 * configuration. It does nothing on WebView versions without the FORCE_DARK feature.
 */
private fun handleDarkMode(view: WebView) {
    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        // Masking uiMode keeps only the night-mode bits, so other UI mode flags such as the device
        // type cannot affect the match.
        when (view.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                WebSettingsCompat.setForceDark(
                    view.settings,
                    WebSettingsCompat.FORCE_DARK_ON
                )
            }
            // An undefined night mode is treated like day mode, so force-dark is turned off.
            Configuration.UI_MODE_NIGHT_NO,
            Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                WebSettingsCompat.setForceDark(
                    view.settings,
                    WebSettingsCompat.FORCE_DARK_OFF
                )
            }
            else -> {
                // No other value is expected after masking; this branch only completes the when
                // expression.
                Ignored
            }
        }
    }
}

/**
 * A full-width 1dp line in the surface colour.
 */
@Composable
fun DividerHorizontal(padding: PaddingValues = PaddingValues(0.dp)) {
    // padding comes before background in the chain, so the padding insets the coloured line
    // instead of being painted.
    Spacer(
        Modifier
            .padding(padding)
            .background(MaterialTheme.colors.surface)
            .fillMaxWidth()
            .height(1.dp)
    )
}

/**
 * Draws a stroke along the bottom edge after the content. Because x is the full width, the line
 * runs from the right edge (x, y) to the left edge (width - x = 0, y), so it covers the whole
 * width.
 */
fun Modifier.bottomBorder(color: Color, strokeWidth: Int) = drawWithContent {
    drawContent()
    val y = size.height
    val x = size.width
    drawLine(
        brush = SolidColor(color),
        start = Offset(x, y),
        end = Offset(size.width - x, y),
        strokeWidth = strokeWidth.toFloat(),
        cap = StrokeCap.Square
    )
}

/**
 * A TextButton with a short line centred under it, 40dp wide and 1dp thick, in the same colour as
 * the label.
 */
@Composable
fun TextButtonBottomLine(
    label: String,
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both sizes are converted to whole pixels here because the draw lambda works in pixels.
    val strokeWidth = with(LocalDensity.current) { 1.dp.roundToPx() }
    val lineWidth = with(LocalDensity.current) { 40.dp.roundToPx() }
    TextButton(
        onClick = onClick,
        modifier = modifier.drawWithContent {
            drawContent()
            val y = size.height
            // Centres the line horizontally. For example, a 200px-wide button with a 120px line
            // (40dp at density 3) gives x = 40, so the line runs from 40 to 160.
            val x = (size.width - lineWidth) / 2
            drawLine(
                brush = SolidColor(color),
                start = Offset(x, y) ,
                end = Offset(size.width - x, y) ,
                strokeWidth = strokeWidth.toFloat(),
                cap = StrokeCap.Square
            )
        }
    ) {
        Text(
            text = label,
            color = color,
            textAlign = TextAlign.Center,
            style = textSBold
        )
    }
}

/**
 * A flat button drawn in one of two styles: a full 1dp border in color, or, when onlyBottomLine is
 * true, no border and a line along the bottom edge only.
 */
@Composable
fun OutlineButton(
    modifier: Modifier = Modifier,
    label: String,
    icon: Painter? = null,
    onlyBottomLine: Boolean = false,
    fillWidth: Boolean = true,
    maxLines: Int = 2,
    padding: Dp = MaterialTheme.spacing.medium,
    backgroundColor: Color = MaterialTheme.colors.background,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    color: Color = MaterialTheme.colors.onBackground,
    onClick: () -> Unit
) {
    val strokeWidth = with(LocalDensity.current) { 1.dp.roundToPx() }
    // The bottom line is drawn after the button content, so it sits on top at the very bottom
    // edge.
    val updatedModifier = modifier.drawWithContent {
        drawContent()
        if (onlyBottomLine) {
            val y = size.height
            drawLine(
                brush = SolidColor(color),
                start = Offset(0f, y) ,
                end = Offset(size.width, y) ,
                strokeWidth = strokeWidth.toFloat(),
                cap = StrokeCap.Square
            )
        }
    }.run {
        // fillMaxWidth is added after the drawing modifier; when fillWidth is false the button
        // wraps its content.
        if (fillWidth) fillMaxWidth() else this
    }

    // contentColor is fixed to onBackground, but the icon and text below are tinted explicitly
    // with color, so color sets what is actually shown.
    Button(
        onClick = onClick,
        modifier = updatedModifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = MaterialTheme.colors.onBackground
        ),
        border = if (onlyBottomLine.not()) BorderStroke(1.dp, color) else null,
        contentPadding = contentPadding,
        elevation = ButtonDefaults.elevation(defaultElevation = MaterialTheme.elevation.zero)
    ) {
        // The icon is optional and sits before the label, with no content description.
        icon?.let { icon ->
            Icon(
                painter = icon,
                contentDescription = null,
                tint = color
            )
        }

        // Overflow is Visible, so text longer than maxLines is not cut off with an ellipsis.
        Text(
            text = label,
            modifier = Modifier.padding(padding),
            color = color,
            overflow = TextOverflow.Visible,
            maxLines = maxLines,
            style = textMBold
        )
    }
}

/**
 * The argument is never read, so every input gives the same result.
 * Used by Input; always yields an empty string.
 */
@Composable
private fun inputDefaultValueMapper(value: Any?): String = ""

/**
 * A single-line TextField bound to a caller-owned pair of (value, error flag). The flag shows an
 * error message below the field and is cleared by the next edit.
 */
@Suppress("unchecked_cast")
@Composable
fun <ValueType> Input(
    value: MutableState<Pair<ValueType, Boolean>>,
    label: String,
    modifier: Modifier = Modifier,
    readOnlyClick: (() -> Unit)? = null,
    trailingIcon: @Composable() (() -> Unit)? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    errorMessage: String,
    enabled: Boolean = true,
    valueMapper: @Composable (ValueType) -> String = { inputDefaultValueMapper(it) }
) {
    // Tracks focus only to switch the text between bold and regular styles.
    val hasFocus = remember { mutableStateOf(false) }
    val defaultKeyboard = LocalSoftwareKeyboardController.current
    val defaultFocusManager = LocalFocusManager.current
    val currentValue = value.value.first
    // String values are shown as they are. Any other type goes through valueMapper, and with the
    // default mapper that gives an empty field.
    val input = if (currentValue is String) {
        currentValue
    } else {
        valueMapper(currentValue)
    }

    val backgroundColor = if (enabled) MaterialTheme.colors.background else MaterialTheme.colors.surface

    val textFieldColors = TextFieldDefaults.textFieldColors(
        textColor = MaterialTheme.colors.onBackground,
        disabledTextColor = grey,
        backgroundColor = backgroundColor,
        focusedIndicatorColor = MaterialTheme.colors.primary,
        unfocusedIndicatorColor = grey,
        disabledIndicatorColor = grey,
        errorIndicatorColor = MaterialTheme.colors.primary
    )

    Box(Modifier) {
        Column(Modifier) {
            // Each edit stores the typed String back as ValueType through an unchecked cast and
            // sets the error flag to false, so an error lasts only until the user types.
            TextField(
                value = input,
                onValueChange = { value.value = it as ValueType to false },
                modifier = modifier
                    .fillMaxWidth()
                    .onFocusChanged {
                        // With readOnlyClick set, gaining focus calls it and returns early, so
                        // hasFocus never turns true and the bold focused style is not used for
                        // read-only fields.
                        if (it.hasFocus) {
                            readOnlyClick?.let { onReadOnlyClick ->
                                onReadOnlyClick.invoke()
                                return@onFocusChanged
                            }
                        }

                        // Runs on every focus change without a read-only click, including focus
                        // loss, which sets the style back to regular.
                        hasFocus.value = it.hasFocus
                    },
                enabled = enabled,
                readOnly = readOnlyClick != null,
                textStyle = if (hasFocus.value) textMBold else textM,
                label = {
                    Text(
                        text = label,
                        color = grey,
                        style = textM
                    )
                },
                trailingIcon = trailingIcon,
                isError = value.value.second,
                singleLine = true,
                colors = textFieldColors,
                keyboardOptions = KeyboardOptions.Default.copy(
                    capitalization = KeyboardCapitalization.Sentences,
                    keyboardType = keyboardType
                ),
                keyboardActions = KeyboardActions(onDone = {
                    defaultKeyboard?.hide()
                    defaultFocusManager.clearFocus()
                })
            )

            // The error message shows only while the flag is true, aligned to the end under the
            // field.
            if (value.value.second) {
                Text(
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(
                            end = MaterialTheme.spacing.small,
                            bottom = MaterialTheme.spacing.extraSmall
                        ),
                    text = errorMessage,
                    color = blush,
                    style = textXSBold
                )
            }
        }
    }
}

/**
 * A 16dp red circle showing the number in white. The size is fixed and does not grow with the
 * number of digits.
 */
@Composable
fun BadgeNumber(number: Int, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(16.dp)
            .clip(CircleShape)
            .background(blush),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = number.toString(),
            color = white,
            textAlign = TextAlign.Center,
            style = textXSBold
        )
    }
}

/**
 * A Material TopAppBar with an optional tappable navigation icon, a title that can be followed by
 * a count badge, and optional actions.
 */
@Composable
fun AppBar(
    title: String,
    titleStyle: TextStyle = titleSSemiBold,
    icon: ImageVector? = null,
    badge: Int? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
    backgroundColor: Color = MaterialTheme.colors.background,
    foregroundColor: Color = MaterialTheme.colors.onBackground,
    textColor: Color = foregroundColor,
    ellipsizeOneLine: Boolean = true,
    elevation: Dp = MaterialTheme.elevation.slight,
    onIconClick: (() -> Unit)? = null
) {
    // The navigation slot is filled only when icon is not null. Without an icon, onIconClick has
    // no effect.
    TopAppBar(
        navigationIcon = icon?.let {
            {
                // The tap area is at least 48dp wide and has no ripple indication. The click
                // lambda is remembered per onIconClick, so it is rebuilt only when the callback
                // changes.
                Box(
                    modifier = Modifier
                        .defaultMinSize(minWidth = 48.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            /** Click handler for the AppBar icon; does nothing when no callback is set. */
                            onClick = remember(onIconClick) { { onIconClick?.invoke() } }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = it,
                        contentDescription = null,
                        tint = foregroundColor
                    )
                }
            }
        },
        title = {
            Text(
                text = title,
                color = textColor,
                style = titleStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (ellipsizeOneLine) 1 else 2
            )

            badge?.let {
                // A badge of zero or less is hidden, as is a null badge; only positive counts add
                // a spacer and a BadgeNumber after the title.
                if (badge > 0) {
                    Spacer(Modifier.width(MaterialTheme.spacing.small))
                    BadgeNumber(it)
                }
            }
        },
        actions = {
            actions?.invoke(this)
        },
        backgroundColor = backgroundColor,
        elevation = elevation
    )
}

/**
 * Lays items out in rows of exactly cells equal-width columns, calling content once for each item.
 */
@Composable
internal fun <Item> Grid(
    cells: Int,
    items: List<Item>,
    modifier: Modifier = Modifier,
    rowModifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable BoxScope.(item: Item) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = Alignment.Start
    ) {
        // chunked splits the list into rows of up to cells items and throws if cells is not
        // positive. For example, 5 items with cells = 2 give rows [a, b], [c, d], [e].
        items.chunked(cells).forEach { rowItems ->
            Row(
                modifier = rowModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Every row always gets cells weighted boxes, even a short last row, so the last
                // item e keeps half the width and stays aligned with the columns above.
                repeat(cells) { index ->
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Boxes past the end of a short row stay empty.
                        rowItems.getOrNull(index)?.let { content(it) }
                    }
                }
            }
        }
    }
}

/**
 * A Scaffold whose app bar is drawn over the content and goes from see-through to solid as
 * scrolledBy grows from 0 to rangeToChange pixels.
 */
@Composable
fun ScaffoldBoxAppBar(
    title: String? = null,
    icon: ImageVector = Icons.Default.Close,
    onIconClick: (() -> Unit)? = null,
    scrolledBy: Int = 0,
    rangeToChange: Int = asPx(200.dp),
    openText: Color = transparentWhite,
    scrolledBackground: Color = MaterialTheme.colors.background,
    openTint: Color = MaterialTheme.colors.background,
    scrolledTint: Color = MaterialTheme.colors.onBackground,
    actions: @Composable RowScope.(foregroundColor: Color) -> Unit = {},
    content: @Composable (paddingValues: PaddingValues) -> Unit
) {
    // Scroll fraction clamped to 0..1. For example, scrolledBy 100 with rangeToChange 400 gives
    // 0.25, and any scroll of 400 or more gives 1.
    val swipeToShowContent = min(1f, max(0f, scrolledBy / rangeToChange.toFloat()))
    // The background alpha equals the fraction: fully transparent at the top, fully opaque once
    // scrolled past rangeToChange.
    val alphaBackground = scrolledBackground.copy(swipeToShowContent)
    // The icon and action colour fades openTint out and scrolledTint in by the same fraction, then
    // joins them with blend.
    val alphaForeground = openTint.copy(1 - swipeToShowContent).blend(scrolledTint.copy(swipeToShowContent))
    val alphaTextColor = openText.blend(scrolledTint.copy(swipeToShowContent))
    // Elevation grows linearly from zero to slight. At a fraction of 0.25, a quarter of slight is
    // added.
    val elevation = MaterialTheme.elevation.zero + (MaterialTheme.elevation.slight * swipeToShowContent)

    Scaffold {
        // In a Box, children drawn later sit on top, so the content goes first and the app bar
        // overlays it instead of pushing it down.
        Box {
            content(it)

            AppBar(
                title = title.orEmpty(),
                icon = icon,
                /** AppBar actions content of ScaffoldBoxAppBar, drawn with the foreground color. */
                actions = {
                    actions(alphaForeground)
                },
                backgroundColor = alphaBackground,
                foregroundColor = alphaForeground,
                textColor = alphaTextColor,
                elevation = elevation,
                /** Click handler for the ScaffoldBoxAppBar icon; does nothing when no callback is set. */
                onIconClick = remember(onIconClick) { { onIconClick?.invoke() } }
            )
        }
    }
}

/**
 * Builds a Coil image request for any data Coil accepts, allowing hardware bitmaps and crossfading
 * into place.
 */
fun Context.loadImageRequest(resource: Any) = ImageRequest.Builder(this)
    .data(resource)
    .allowHardware(true)
    .crossfade(true)
    .build()

/**
 * Color matrix that scales the RGB channels by [contrast] and offsets them by [brightness].
 */
fun brightnessContrastMatrix(contrast: Float = 1.0f, brightness: Float = 0.0f): ColorMatrix {
    // Each RGB row multiplies its own channel by contrast and adds brightness, for example 100
    // becomes 1.2 × 100 + 10 = 130. The last row leaves alpha unchanged.
    return ColorMatrix(
        floatArrayOf(
            contrast, 0.0f, 0.0f, 0.0f, brightness,
            0.0f, contrast, 0.0f, 0.0f, brightness,
            0.0f, 0.0f, contrast, 0.0f, brightness,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        )
    )
}

/**
 * Shows a black snackbar with grey text and a white upper-case action, then returns it. The
 * default length is indefinite, so the caller must keep the result to dismiss it.
 */
fun Activity.showSnackBar(
    view: View,
    text: String,
    length: Int = Snackbar.LENGTH_INDEFINITE,
    btnText: String? = null,
    action: (() -> Unit)? = null
): Snackbar {
    val snackbar = Snackbar.make(view, text, length)
    snackbar.view.setBackgroundColor(android.graphics.Color.BLACK)
    snackbar.setTextColor(getColor(R.color.barGray))
    snackbar.setActionTextColor(android.graphics.Color.WHITE)
    // An action button is added only when btnText is given. It is upper-cased in the default
    // locale, and its click calls action if one was passed.
    btnText?.let { actionText -> snackbar.setAction(actionText.uppercase(Locale.getDefault())) { action?.invoke() } }
    snackbar.show()

    return snackbar
}

/**
 * Shows a black, textless snackbar that holds the view_progress_snackbar layout, and returns it
 * for later dismissal.
 */
fun Activity.showProgressSnackBar(
    view: View,
    length: Int = Snackbar.LENGTH_INDEFINITE
): Snackbar {
    val snackbar = Snackbar.make(view, "", length)
    val snackBarView = snackbar.view
    // The cast assumes the snackbar's view is a SnackbarLayout. The layout is inflated with
    // attachToRoot false and then added by hand with addView.
    snackBarView.setBackgroundColor(android.graphics.Color.BLACK)
    (snackBarView as Snackbar.SnackbarLayout).addView(
        layoutInflater.inflate(
            R.layout.view_progress_snackbar,
            snackBarView,
            false
        )
    )
    snackbar.show()

    return snackbar
}
