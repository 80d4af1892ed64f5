package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.runtime.MutableState

import coil.compose.AsyncImagePainter

internal class ImageAvailabilityUpdater(
    private val imageAvailable: MutableState<Boolean>,
) : (AsyncImagePainter.State) -> Unit {
    override fun invoke(state: AsyncImagePainter.State) {
        // Any state other than Success, including Loading, Empty and Error, marks the image
        // unavailable.
        imageAvailable.value = state is AsyncImagePainter.State.Success
    }
}
