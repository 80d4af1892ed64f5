/*
 * Keeps the home screen's data in state flows and loads it from DamiRepo. An init block collects
 * the stored user flow and calls fetchHome on each emission, which loads sections and home slides
 * in parallel. Inspirations and PDF bytes load only on request, and both requests pass the same
 * inspireState to launch. Dialog setters and DataStorage flags feed the home and user dialogs.
 */
package cz.fensarix.app.ui.main.home

import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.model.response.HomeSlidesResponse
import cz.fensarix.app.data.model.response.InspirationResponse
import cz.fensarix.app.data.model.response.SectionResponse
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.DamiRepo
import cz.fensarix.app.ui.base.ComposeViewModel
import cz.fensarix.app.ui.base.LaunchState
import cz.fensarix.app.ui.base.None
import cz.fensarix.app.ui.main.user.UserVM
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeVM(
    private val damiRepo: DamiRepo,
    private val dataStorage: DataStorage,
    private val userDao: UserDao,
) : ComposeViewModel() {

    /**
     * Dialogs the home screen can show; Card holds a card number that is empty by default.
     */
    interface HomeDialogs {
        class Card(val cardNo: String = "") : HomeDialogs
    }

    private val _sections = MutableStateFlow(listOf<SectionResponse>())
    private val _sectionDetail = MutableStateFlow<SectionResponse?>(null)
    private val _slides = MutableStateFlow(HomeSlidesResponse())

    /**
     * This is public and mutable, and fetchInspirations and fetchPdfDetail both pass it to launch,
     * so their requests report through one shared state.
     */
    val inspireState = MutableStateFlow<LaunchState>(None)
    private val _inspirations = MutableStateFlow(listOf<InspirationResponse>())

    val shownMiniMSBanner: Flow<Boolean> =
        dataStorage.getMiniMSPromoShownFlow()
    val hasSeenNotificationExplanationFlow = dataStorage.getHasSeenNotificationExplanationFlow()

    init {
        // Reload home content whenever the stored user changes.
        viewModelScope.launch {
            // Every value the user flow emits starts a full home reload, and the collection lasts
            // as long as viewModelScope.
            userDao.getUserFlow().collect {
                fetchHome()
            }
        }
    }

    private val _pdfDetail = MutableStateFlow<ByteArray?>(null)

    val sections: StateFlow<List<SectionResponse>> get() = _sections
    val sectionDetail: StateFlow<SectionResponse?> get() = _sectionDetail
    val slides: StateFlow<HomeSlidesResponse> get() = _slides
    val inspirations: StateFlow<List<InspirationResponse>> get() = _inspirations
    val pdfDetail: StateFlow<ByteArray?> get() = _pdfDetail

    private fun fetchHome() {
        launch {
            // Sections and slides are requested concurrently, and each publishes its own result
            // when it arrives instead of waiting for the other.
            val sections = async {
                damiRepo.sections().let { _sections.emit(it); it }
            }
            val slides = async {
                damiRepo.homeSlides().let { _slides.emit(it); it }
            }
            // The launched block ends only once both requests have finished.
            awaitAll(sections, slides)
        }
    }

    fun fetchInspirations() {
        launch(state = inspireState) {
            damiRepo.inspirations().let { _inspirations.emit(it); it }
        }
    }

    fun fetchPdfDetail(url: String) {
        launch(state = inspireState) {
            damiRepo.pdfDetail(url).let { _pdfDetail.emit { _ -> it }; it }
        }
    }

    fun closePdf() {
        // Sets the PDF bytes that fetchPdfDetail stored back to null.
        _pdfDetail.emit { null }
    }

    fun setSectionDetail(sectionResponse: SectionResponse?) {
        _sectionDetail.emit { sectionResponse }
    }

    fun miniMSBannerShown() {
        dataStorage.miniMSPromoShown = true
    }

    /**
     * The view model gets the section before the route changes.
     */
    fun openSection(controller: NavHostController, section: SectionResponse) {
        setSectionDetail(section)
        controller.navigateSectionDetail(section.sectionID)
    }

    private val _dialog = MutableStateFlow<HomeDialogs?>(null)
    val dialog: StateFlow<HomeDialogs?> get() = _dialog

    private val _userDialog = MutableStateFlow<UserVM.UserDialogs?>(null)
    val userDialog: StateFlow<UserVM.UserDialogs?> get() = _userDialog

    fun showDialog(dialog: HomeDialogs? = null) = _dialog.emit {
        // The Card passed in is replaced by one carrying the stored card number; for example, with
        // dataStorage.card null the dialog becomes Card(""). Any other dialog, or null, passes
        // through unchanged.
        if (dialog is HomeDialogs.Card) HomeDialogs.Card(dataStorage.card ?: "") else dialog
    }

    /**
     * Passes an empty Card, and showDialog swaps in the stored number.
     */
    fun showCard() = showDialog(HomeDialogs.Card())

    /**
     * Unlike showDialog, this does no substitution, and the given user dialog, or null by default,
     * goes straight to userDialog.
     */
    fun showUserDialog(dialog: UserVM.UserDialogs? = null) = _userDialog.emit { dialog }

    fun notificationExplanationDismissed() {
        dataStorage.hasSeenNotificationExplanation = true
    }

}
