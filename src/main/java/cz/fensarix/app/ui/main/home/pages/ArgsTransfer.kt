/*
 * Process-wide slot holding one slide, null until something assigns it.
 */
package cz.fensarix.app.ui.main.home.pages

import cz.fensarix.app.data.model.response.SlideResponse

object ArgsTransfer {
    var slide: SlideResponse? = null
}
