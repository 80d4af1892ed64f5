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
 * The regular file has no weight given, so it registers as FontWeight.Normal; SemiBold and Bold
 * map to their own files.
 */
val MSLondonFontFamily = FontFamily(
    Font(R.font.mslondon_regular),
    Font(R.font.mslondon_semibold, FontWeight.SemiBold),
    Font(R.font.mslondon_bold, FontWeight.Bold)
)
/**
 * This family has one file, so bold or italic requests on it are synthesized from that single
 * font.
 */
val BetterTimeFontFamily = FontFamily(
    Font(R.font.bettertimes)
)

/**
 * Every style below copies this base, so any field a style leaves out (family, weight, style)
 * comes from here; changing it changes all of them.
 */
private val BaseTextStyle = TextStyle(
    fontSize = 15.sp,
    fontWeight = FontWeight.Normal,
    fontStyle = FontStyle.Normal,
    fontFamily = MSLondonFontFamily,
    lineHeight = 22.sp
)

val TitleL = BaseTextStyle.copy(
    fontSize = 34.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 41.sp
)
val TitleM = BaseTextStyle.copy(
    fontSize = 26.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 31.sp
)
val TitleS = BaseTextStyle.copy(
    fontSize = 26.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 31.sp
)
val TitleSSemiBold = BaseTextStyle.copy(
    fontSize = 18.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 22.sp
)
val TextL = BaseTextStyle.copy(
    fontSize = 17.sp,
    lineHeight = 25.sp
)
val TextLBold = BaseTextStyle.copy(
    fontSize = 17.sp,
    fontWeight = FontWeight.Bold,
    lineHeight = 22.sp
)
val TextM = BaseTextStyle.copy(
    fontSize = 15.sp,
    lineHeight = 22.sp
)
val TextMBold = BaseTextStyle.copy(
    fontSize = 15.sp,
    fontWeight = FontWeight.Bold,
    lineHeight = 22.sp
)
val TextS = BaseTextStyle.copy(
    fontSize = 12.sp,
    lineHeight = 17.sp
)
val TextSUnderlined = BaseTextStyle.copy(
    fontSize = 12.sp,
    textDecoration = TextDecoration.Underline,
    lineHeight = 17.sp
)
val TextSBold = BaseTextStyle.copy(
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold,
    lineHeight = 17.sp
)
val TextXSBold = BaseTextStyle.copy(
    fontSize = 11.sp,
    fontWeight = FontWeight.Bold,
    lineHeight = 16.sp
)
/**
 * Letter spacing in em scales with font size: at 14sp, 0.22em is about 3.08sp between letters.
 */
val TextCapitals = BaseTextStyle.copy(
    fontSize = 14.sp,
    fontWeight = FontWeight.Bold,
    letterSpacing = 0.22.em,
    lineHeight = 18.sp
)
val TextBetterTimes = BaseTextStyle.copy(
    fontSize = 64.sp,
    fontFamily = BetterTimeFontFamily,
    lineHeight = 70.sp
)
val TextBetterTimesS = BaseTextStyle.copy(
    fontSize = 48.sp,
    fontFamily = BetterTimeFontFamily,
    lineHeight = 59.sp
)
/**
 * The caption slot gets the 64sp display style rather than a small text style. Button and h5 share
 * TextMBold.
 */
val Typography = Typography(
    defaultFontFamily = MSLondonFontFamily,
    h1 = TitleL,
    h2 = TitleM,
    h3 = TitleS,
    h4 = TextLBold,
    h5 = TextMBold,
    h6 = TextSBold,
    subtitle1 = TextL,
    subtitle2 = TextXSBold,
    body1 = TextM,
    body2 = TextS,
    button = TextMBold,
    caption = TextBetterTimes
)
