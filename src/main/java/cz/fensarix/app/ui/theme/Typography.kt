/*
 * Defines the app's Compose text styles: two font families, a private base style, and named
 * variants that copy the base and override size, weight, line height or decoration. The Typography
 * object at the end maps these variants onto Material slots and makes MSLondonFontFamily the
 * default, so Material components pick them up through the theme.
 */
package cz.fensarix.app.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import cz.fensarix.app.R

/**
 * The regular, semibold and bold files are registered under their weights, so a style asking for
 * FontWeight.SemiBold or Bold resolves to the matching file.
 */
val MSLondonFontFamily = FontFamily(
    Font(R.font.mslondon_regular),
    Font(R.font.mslondon_semibold, FontWeight.SemiBold),
    Font(R.font.mslondon_bold, FontWeight.Bold)
)
val BetterTimeFontFamily = FontFamily(
    Font(R.font.bettertimes)
)

/**
 * Every style below is a copy of this one, so any field a copy does not override keeps these
 * values, including the MSLondon family.
 */
private val BaseTextStyle = TextStyle(
    fontSize = 15.sp,
    fontWeight = FontWeight.Normal,
    fontStyle = FontStyle.Normal,
    fontFamily = MSLondonFontFamily,
    lineHeight = 22.sp
)

val titleL = BaseTextStyle.copy(
    fontSize = 34.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 41.sp
)
val titleM = BaseTextStyle.copy(
    fontSize = 26.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 31.sp
)
/**
 * It has the same 26sp semibold values as titleM and fills the h3 slot.
 */
val titleS = BaseTextStyle.copy(
    fontSize = 26.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 31.sp
)
val titleSSemiBold = BaseTextStyle.copy(
    fontSize = 18.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 22.sp
)
/**
 * textLBold below keeps the 17sp size but uses a 22sp line height instead of this 25sp.
 */
val textL = BaseTextStyle.copy(
    fontSize = 17.sp,
    lineHeight = 25.sp
)
val textLBold = BaseTextStyle.copy(
    fontSize = 17.sp,
    fontWeight = FontWeight.Bold,
    lineHeight = 22.sp
)
val textM = BaseTextStyle.copy(
    fontSize = 15.sp,
    lineHeight = 22.sp
)
val textMBold = BaseTextStyle.copy(
    fontSize = 15.sp,
    fontWeight = FontWeight.Bold,
    lineHeight = 22.sp
)
val textS = BaseTextStyle.copy(
    fontSize = 12.sp,
    lineHeight = 17.sp
)
val textSUnderlined = BaseTextStyle.copy(
    fontSize = 12.sp,
    textDecoration = TextDecoration.Underline,
    lineHeight = 17.sp
)
val textSBold = BaseTextStyle.copy(
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold,
    lineHeight = 17.sp
)
val textXSBold = BaseTextStyle.copy(
    fontSize = 11.sp,
    fontWeight = FontWeight.Bold,
    lineHeight = 16.sp
)
/**
 * Letter spacing in em scales with font size: at 14sp, 0.22em adds about 3.1sp between letters.
 */
val textCapitals = BaseTextStyle.copy(
    fontSize = 14.sp,
    fontWeight = FontWeight.Bold,
    letterSpacing = 0.22.em,
    lineHeight = 18.sp
)
/**
 * Only these two styles swap in the BetterTimes family; the other base values, such as normal
 * weight, still apply.
 */
val textBetterTimes = BaseTextStyle.copy(
    fontSize = 64.sp,
    fontFamily = BetterTimeFontFamily,
    lineHeight = 70.sp
)
val textBetterTimesS = BaseTextStyle.copy(
    fontSize = 48.sp,
    fontFamily = BetterTimeFontFamily,
    lineHeight = 59.sp
)
/**
 * The caption slot gets the 64sp display style rather than a small text style. Button and h5 share
 * textMBold.
 */
val Typography = Typography(
    defaultFontFamily = MSLondonFontFamily,
    h1 = titleL,
    h2 = titleM,
    h3 = titleS,
    h4 = textLBold,
    h5 = textMBold,
    h6 = textSBold,
    subtitle1 = textL,
    subtitle2 = textXSBold,
    body1 = textM,
    body2 = textS,
    button = textMBold,
    caption = textBetterTimes
)
