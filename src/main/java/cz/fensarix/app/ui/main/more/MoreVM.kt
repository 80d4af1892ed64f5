/*
 * Loads an info page by number and the FAQ list from damiRepo into state flows for the UI. Each
 * fetch runs through the base class's launch with its own LaunchState flow, so the two loads are
 * tracked separately.
 */
package cz.fensarix.app.ui.main.more

import cz.fensarix.app.data.model.response.FAQItemResponse
import cz.fensarix.app.data.model.response.InfoPagesResponse
import cz.fensarix.app.data.repos.DamiRepo
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.ui.base.ComposeViewModel
import cz.fensarix.app.ui.base.LaunchState
import cz.fensarix.app.ui.base.None
import kotlinx.coroutines.flow.MutableStateFlow

class MoreVM(
    private val damiRepo: DamiRepo,
    private val prinsRepo: PrinsRepo
) : ComposeViewModel() {

    val infoPage = MutableStateFlow<InfoPagesResponse?>(null)
    val infoLaunch = MutableStateFlow<LaunchState>(None)
    fun fetchPage(page: Int) {
        // Cleared first so the previous page is not shown while a different one loads.
        infoPage.emit { null }
        launch(state = infoLaunch) {
            val r = damiRepo.infoPage(page)
            infoPage.emit { r }
            r
        }
    }

    val faqs = MutableStateFlow<List<FAQItemResponse>>(emptyList())
    val faqLaunch = MutableStateFlow<LaunchState>(None)
    fun fetchFAQ() {
        launch(state = faqLaunch) {
            val list = damiRepo.faq()
            faqs.emit { list }
            list
        }
    }

}
