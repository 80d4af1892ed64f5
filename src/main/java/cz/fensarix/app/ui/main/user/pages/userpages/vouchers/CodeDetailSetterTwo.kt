package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.runtime.MutableState

private class CodeDetailSetterTwo(
    private val showCodeDetail: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the tapped code unchanged; composables reading this state recompose.
     */
    override fun invoke(code: String) {
        showCodeDetail.value = code
    }
}
