package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import cz.fensarix.app.data.model.response.SectionResponse
import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.main.home.navigateSectionDetail

internal class HomeScreenSectionItems(
    private val items: List<SectionResponse>,
    private val viewModel: HomeVM,
    private val controller: NavHostController
) : @Composable LazyGridItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Even indices render on the left and odd on the right, e.g. index 0 left, 3 right. The
        // view model gets the section before the route changes.
        SectionItem(
            item = item,
            leftSide = index % 2 == 0,
            onSectionSelected = {
                viewModel.setSectionDetail(it)
                controller.navigateSectionDetail(item.sectionID)
            }
        )
    }
}
