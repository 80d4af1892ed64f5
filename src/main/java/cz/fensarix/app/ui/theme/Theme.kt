/*
 * Wraps content in MaterialTheme with the light or dark palette. It also provides Spacing and
 * Elevation as composition locals, so any composable beneath MnSTheme can read them through the
 * MaterialTheme extension properties.
 */
package cz.fensarix.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

private val LightColorPalette: Colors = lightColors(
    // Primary Colors
    primary = black,
    // Background Colors
    background = white, // window background
    surface = backgroundGrey,
    // Content Colors
    onPrimary = white, // text-icon on primary
    onBackground = black, // text-icon on background
    onSurface = black, // text-icon on surface
)

/**
 * Dark surfaces use translucent whiteLow, so the black background shows through them.
 */
private val DarkColorPalette = darkColors(
    // Primary Colors
    primary = white,
    // Background Colors
    background = black,
    surface = whiteLow,
    // Content Colors
    onPrimary = black,
    onBackground = white,
    onSurface = white,
)

/**
 * The default factory means reads outside MnSTheme still get a default Spacing instead of failing.
 */
private val LocalSpacing = compositionLocalOf { Spacing() }

private val LocalElevation = compositionLocalOf { Elevation() }

/**
 * The getter is composable because reading a composition local's current value needs a
 * composition.
 */
val MaterialTheme.spacing: Spacing
    @Composable
    get() = LocalSpacing.current

val MaterialTheme.elevation: Elevation
    @Composable
    get() = LocalElevation.current

@Composable
fun MnSTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // New instances are built on each recomposition, but data-class equality makes them equal to
    // the values already provided.
    val spacing = Spacing()
    val elevation = Elevation()
    CompositionLocalProvider(
        LocalSpacing provides spacing,
        LocalElevation provides elevation
    ) {
        MaterialTheme(
            colors = if (darkTheme) DarkColorPalette else LightColorPalette,
            typography = Typography,
            shapes = Shapes,
            content = content,
        )
    }
}
