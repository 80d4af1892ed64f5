package cz.fensarix.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Values are ARGB, with alpha in the top byte, so 0x00 is fully transparent.
 */
val Transparent = Color(0x00000000)
val TransparentWhite = Color(0x00ffffff)

val Black = Color(0xff000000)
val White = Color(0xffffffff)

val GradientGrey1 = Color(0xff535353)
val GradientGrey2 = Color(0xff484e55)

val BackgroundGrey = Color(0xffe7e9ec)
val LightGrey = Color(0xffd5d8dd)
val MidGrey = Color(0xffb8bdc5)
val Grey = Color(0xff88919f)
val DarkGrey = Color(0xff40464e)

val HeritageGreen = Color(0xff00573f)
val Gold = Color(0xffa29161)
val LightGold = Color(0xffe9e2d9)
val Blush = Color(0xff9f5351)

// Translucent Colors
val WhiteLow = Color(0x29ffffff)
/**
 * Alpha 0x80 is 128/255, about 50%; 0xcc below is 80%.
 */
val WhiteSemi = Color(0x80ffffff)
val WhiteHigh = Color(0xccffffff)

val HeritageGreenDark = Color(0xff0e8161)
