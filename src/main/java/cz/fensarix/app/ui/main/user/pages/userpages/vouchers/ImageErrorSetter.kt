package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

private class ImageErrorSetter(
    private val imageAvailable: MutableState<Boolean>,
) : (AsyncImagePainter.State.Error) -> Unit {
    /**
     * Clears the flag on a failed load, even after an earlier success.
     */
    override fun invoke(it: AsyncImagePainter.State.Error) {
        imageAvailable.value = false
    }
}
