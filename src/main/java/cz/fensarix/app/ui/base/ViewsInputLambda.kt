package cz.fensarix.app.ui.base

import androidx.compose.runtime.Composable

/** Singleton lambda from Views.kt used by Input; always yields an empty string. */
object ViewsInputLambda {
    /**
     * The argument is never read, so every input gives the same result.
     */
    @Composable operator fun invoke(it: Any): String = ""
}
