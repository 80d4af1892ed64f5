package cz.fensarix.app.tools

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.os.Build
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsControllerCompat
import cz.fensarix.app.R
import cz.fensarix.app.data.fcm.Actions
import cz.fensarix.app.ui.MainActivity
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.white
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Adds extra padding on each side to the given PaddingValues. Start and end are always resolved
 * with LayoutDirection.Ltr, whatever the current layout direction is.
 */
fun Modifier.combinedPadding(
    paddingValues: PaddingValues,
    start: Dp = 0.dp,
    top: Dp = 0.dp,
    end: Dp = 0.dp,
    bottom: Dp = 0.dp,
) = this.padding(
    start = paddingValues.calculateStartPadding(LayoutDirection.Ltr) + start,
    top = paddingValues.calculateTopPadding() + top,
    end = paddingValues.calculateEndPadding(LayoutDirection.Ltr) + end,
    bottom = paddingValues.calculateBottomPadding() + bottom
)

/**
 * Scales each channel by its own alpha, sums the two results, and clamps the sum to 0..1. Alpha is
 * the clamped sum of both alphas. For example, red 1 at alpha 0.5 blended with red 0.4 at alpha
 * 0.5 gives red 0.5 + 0.2 = 0.7 and alpha 1.0.
 */
fun Color.blend(other: Color): Color {
    return Color(
        red = min(1f, max(0f, (this.red * this.alpha) + (other.red * other.alpha))),
        green = min(1f, max(0f, (this.green * this.alpha) + (other.green * other.alpha))),
        blue = min(1f, max(0f, (this.blue * this.alpha) + (other.blue * other.alpha))),
        alpha = min(1f, max(0f, (this.alpha + other.alpha)))
    )
}

/**
 * Copies the plain text first, so every span keeps its original start and end offsets in the
 * builder.
 */
fun Spanned.toAnnotatedString(): AnnotatedString {
    val builder = AnnotatedString.Builder()
    builder.append(this.toString())
    // Asking for Any returns every span. Only bold, italic and bold-italic StyleSpans, underlines
    // and foreground colours are mapped. Every other span, including a StyleSpan with
    // Typeface.NORMAL, is dropped.
    getSpans(0, length, Any::class.java).forEach {
        val start = getSpanStart(it)
        val end = getSpanEnd(it)
        when (it) {
            is StyleSpan -> when (it.style) {
                Typeface.BOLD -> builder.addStyle(
                    SpanStyle(fontWeight = FontWeight.Bold), start, end
                )
                Typeface.ITALIC -> builder.addStyle(
                    SpanStyle(fontStyle = FontStyle.Italic), start, end
                )
                Typeface.BOLD_ITALIC -> builder.addStyle(
                    SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic),
                    start,
                    end
                )
            }
            is UnderlineSpan -> builder.addStyle(
                SpanStyle(textDecoration = TextDecoration.Underline), start, end
            )
            is ForegroundColorSpan -> builder.addStyle(
                SpanStyle(color = Color(it.foregroundColor)), start, end
            )
        }
    }
    return builder.toAnnotatedString()
}

@Composable
fun asPx(value: Dp): Int {
    val density = LocalDensity.current
    return with(density) { value.roundToPx() }
}

/**
 * Paints both system bars black when dark, otherwise white. Only the status bar icon appearance is
 * set here; the navigation bar icons are left as they were.
 */
fun ComponentActivity.setupActivityUIBehavior(hasDarkUI: Boolean) {
    window.statusBarColor = (if (hasDarkUI) black else white).toArgb()
    window.navigationBarColor = (if (hasDarkUI) black else white).toArgb()
    val wic = WindowInsetsControllerCompat(window, window.decorView)
    wic.isAppearanceLightStatusBars = !hasDarkUI
}

/**
 * Both bars take the theme background colour. Status bar icons are drawn light only when the theme
 * is not dark.
 */
fun ComponentActivity.setupActivityUIBehavior(colors: Colors, isDarkTheme: Boolean) {
    window.statusBarColor = colors.background.toArgb()
    window.navigationBarColor = colors.background.toArgb()
    val wic = WindowInsetsControllerCompat(window, window.decorView)
    wic.isAppearanceLightStatusBars = !isDarkTheme
}

/**
 * Lets the status bar and navigation bar have different colours. The caller decides the status bar
 * icon appearance directly.
 */
fun ComponentActivity.setupActivityTwoToneBehavior(
    status: Color,
    navigation: Color,
    isLightStatus: Boolean
) {
    window.statusBarColor = status.toArgb()
    window.navigationBarColor = navigation.toArgb()
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
        isLightStatus
}

@Composable
fun HandleShortcutManagement(isLoggedIn: Boolean) {
    // ShortcutManager only exists from API 25, so older devices skip this entirely.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
        val context = LocalContext.current
        // getSystemService can return null, which is why the call below uses a safe call.
        with(context.getSystemService(ShortcutManager::class.java)) {
            val shortcutList = when (isLoggedIn) {
                // A single shortcut with a fixed id. It opens MainActivity with the card action,
                // and its intent action is set to ACTION_MAIN.
                true -> mutableListOf(
                    ShortcutInfo.Builder(context, "M&S Card Shortcut")
                        .setShortLabel(stringResource(R.string.loyalty_card))
                        .setLongLabel(stringResource(R.string.loyalty_card))
                        .setIcon(Icon.createWithResource(context, R.drawable.ic_qr_scan))
                        .setIntent(MainActivity.newIntent(context, Actions.MS_CARD).apply {
                            action = Intent.ACTION_MAIN
                        })
                        .build()
                )
                false -> emptyList()
            }
            // setDynamicShortcuts replaces the whole dynamic set. Passing the empty list when
            // logged out removes the card shortcut. This runs on every recomposition.
            this?.setDynamicShortcuts(shortcutList)
        }
    }
}

fun Modifier.gradientBackground(
    colors: List<Color>,
    angle: Float
): Modifier {
    return then(drawBehind {
        // Converts degrees to radians, so (x, y) is the unit direction of the gradient.
        val angleRad = angle / 180f * Math.PI

        val x = cos(angleRad).toFloat()
        val y = sin(angleRad).toFloat()

        // Half the diagonal is the radius that reaches the corners from the centre.
        val rad = sqrt(
            size.width.toDouble().pow(2).toFloat() +
                    size.height.toDouble().pow(2).toFloat()
        ) / 2f

        val sizeMax = Offset(size.width, size.height)

        val xOffset = x * rad + center.x
        val yOffset = y * rad + center.y

        // The point is clamped into bounds, and y is flipped so positive angles point upward. For
        // example, at 90° in a 100×50 box the offset is (50, 0), so the gradient runs from (50,
        // 50) up to (50, 0).
        val offset = Offset(
            min(max(xOffset, 0f), size.width),
            size.height - min(max(yOffset, 0f), size.height)
        )

        // Starts at the point mirrored through the box. At 0° in a 100×50 box this is (0, 25) to
        // (100, 25), which is left to right.
        drawRect(
            brush = Brush.linearGradient(
                colors = colors,
                start = sizeMax - offset,
                end = offset
            ),
            topLeft = Offset.Zero,
            size = size
        )
    })
}

/**
 * Places the content at the top or bottom of the available space, offset by [padding].
 */
fun Modifier.customDialogModifier(pos: CustomDialogPosition, padding: Dp = 24.dp): Modifier {
    return this.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        // Takes the full maximum constraints as its own size, so the parent must give bounded
        // width and height.
        layout(constraints.maxWidth, constraints.maxHeight) {
            when (pos) {
                CustomDialogPosition.Bottom -> {
                    // For example, with maxHeight 800, a child height of 200 and padding of 48 px,
                    // the child sits at y = 552. x is always 0, and zIndex 10 draws the child
                    // above lower siblings.
                    placeable.place(
                        0, constraints.maxHeight - placeable.height - padding.roundToPx(), 10f
                    )
                }
                CustomDialogPosition.Top -> placeable.place(0, padding.roundToPx(), 10f)
            }
        }
    }
}

@Composable
fun BackPressHandler(
    dispatcher: OnBackPressedDispatcher? = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher,
    onBackPressed: () -> Unit,
) {
    // The callback is created only once, so it reads the latest lambda through this state instead
    // of capturing a stale one.
    val currentOnBackPressed by rememberUpdatedState(onBackPressed)
    val backCallback = remember {
        // Created enabled, so it takes every back press while this composable is in composition.
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                currentOnBackPressed()
            }
        }
    }
    // Keyed on the dispatcher. When the dispatcher changes, the callback is removed from the old
    // one and added to the new one. A null dispatcher registers nothing.
    DisposableEffect(dispatcher) {
        dispatcher?.addCallback(backCallback)
        onDispose { backCallback.remove() }
    }
}
