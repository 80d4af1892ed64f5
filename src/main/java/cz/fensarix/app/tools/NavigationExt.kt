/*
 * Small helpers for navigation code. It provides a no-op lambda, a nav option that pops the back
 * stack, JSON encoding of a serializable value, and shared screen and dialog transitions. Screen
 * transitions pair a fade with a horizontal slide, and dialog transitions pair a fade with a
 * vertical slide.
 */
package cz.fensarix.app.tools

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.navigation.NavOptionsBuilder
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

val Ignored = { }

fun NavOptionsBuilder.clearBackStack() {
    // Passes destination id 0 to popUpTo, so callers can empty the back stack as part of the next
    // navigate call.
    this.popUpTo(0)
}

fun <T> T.toJson(serial: SerializationStrategy<T>): String =
    Json.encodeToString(serial, this).encode()

/**
 * These are pixel offsets. The offset lambdas ignore the full size they receive, so a screen
 * always starts or ends its slide 50 px to the right, whatever its width.
 */
private const val HorizontalOffset = 50
private const val VerticalOffset = 100

fun defaultEnterAnim(): EnterTransition = fadeIn() + slideInHorizontally(initialOffsetX = {HorizontalOffset})
fun defaultExitAnim(): ExitTransition = fadeOut() + slideOutHorizontally(targetOffsetX = {HorizontalOffset})
fun defaultDialogEnterAnim(): EnterTransition = fadeIn() + slideInVertically(initialOffsetY = {VerticalOffset})
fun defaultDialogExitAnim(): ExitTransition = fadeOut() + slideOutVertically(targetOffsetY = {VerticalOffset})
