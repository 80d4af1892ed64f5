/*
 * Binds one slide to the click handler, giving a no-argument callback for it.
 */
package cz.fensarix.app.ui.main.home.pages

import cz.fensarix.app.data.model.response.SlideResponse

internal fun topSliderItemClick(
    onSlideClick: (SlideResponse) -> Unit,
    item: SlideResponse,
): () -> Unit = { onSlideClick.invoke(item) }
