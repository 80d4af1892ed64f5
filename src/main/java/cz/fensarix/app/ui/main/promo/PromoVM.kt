/*
 * Keeps promo data for the promo screens in state flows: the list, the selected detail and a
 * count. fetchPromo loads the list and then refreshes the count, and the count is also refreshed
 * whenever the stored login state emits true.
 */
package cz.fensarix.app.ui.main.promo

import androidx.lifecycle.viewModelScope
import cz.fensarix.app.data.model.response.PromoResponse
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.DamiRepo
import cz.fensarix.app.ui.base.ComposeViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * VM for promo promos.
 * @param dataStorage [DataStorage]
 * @param damiRepo repo for remote requests
 */
class PromoVM(private val dataStorage : DataStorage, private val damiRepo: DamiRepo) : ComposeViewModel() {

    private val _promos = MutableStateFlow<List<PromoResponse>>(emptyList())
    /**
     * Starts from a default PromoResponse, so promoDetail has a value before any setPromo call.
     */
    private val _promoDetail = MutableStateFlow(PromoResponse())

    val promos : StateFlow<List<PromoResponse>> get() = _promos
    val promoDetail : StateFlow<PromoResponse> get() = _promoDetail

    private val _promoCount = MutableStateFlow(0)
    val promoCount : Flow<Int> get() = _promoCount

    init {
        viewModelScope.launch {
            // Collects for the view model's lifetime, and a false emission leaves the last count
            // unchanged.
            dataStorage.isLoggedIn().collect { if (it) fetchPromosCount() }
        }
    }

    fun fetchPromo() {
        launch {
            val promos = damiRepo.promos()
            _promos.emit(promos)
            fetchPromosCount()
            promos
        }
    }

    fun setPromo(promo : PromoResponse) {
        _promoDetail.emit { promo }
    }

    private fun fetchPromosCount() {
        launch {
            val response = damiRepo.promosCount()
            // A missing count becomes 0.
            _promoCount.emit(response.promosCount ?: 0)
            response
        }
    }
}
