package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

/**
 * Marks the image as available once Coil reports a successful load.
 */
private class ImageSuccessSetter(
    private val imageAvailable: MutableState<Boolean>,
) : (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(it: AsyncImagePainter.State.Success) {
        imageAvailable.value = true
    }
}
