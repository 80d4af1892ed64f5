/*
 * Sets the app's fixed palette as Compose colors in 0xAARRGGBB form. Theme.kt's light and dark
 * palettes use some of them.
 */
package cz.fensarix.app.ui.theme

import androidx.compose.ui.graphics.Color

val transparent = Color(0x00000000)
val transparentWhite = Color(0x00ffffff)

val black = Color(0xff000000)
val white = Color(0xffffffff)

val gradientGrey1 = Color(0xff535353)
val gradientGrey2 = Color(0xff484e55)

val backgroundGrey = Color(0xffe7e9ec)
val lightGrey = Color(0xffd5d8dd)
val midGrey = Color(0xffb8bdc5)
val grey = Color(0xff88919f)
val darkGrey = Color(0xff40464e)

val heritageGreen = Color(0xff00573f)
val gold = Color(0xffa29161)
val lightGold = Color(0xffe9e2d9)
val blush = Color(0xff9f5351)

// Translucent Colors
val whiteLow = Color(0x29ffffff)
/**
 * The leading alpha byte sets opacity: 0x80 is 128/255, about 50%, and 0xcc is about 80%.
 */
val whiteSemi = Color(0x80ffffff)
val whiteHigh = Color(0xccffffff)

val heritageGreenDark = Color(0xff0e8161)
