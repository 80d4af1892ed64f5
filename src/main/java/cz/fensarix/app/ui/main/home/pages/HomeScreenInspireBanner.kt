package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController
import cz.fensarix.app.R
import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.main.home.navigateInspire
import cz.fensarix.app.ui.theme.spacing

internal class HomeScreenInspireBanner(
    private val controller: NavHostController,
    private val viewModel: HomeVM
) : @Composable LazyGridItemScope.() -> Unit {
    @Composable
    override fun invoke(item: LazyGridItemScope) {
        // clickable comes before padding, so taps on the padded margin also navigate. The bottom
        // edge gets no padding. FillWidth scales the image to the available width and lets the
        // height follow its aspect ratio. A null contentDescription leaves the image without a
        // spoken label.
        Image(
            painter = painterResource(R.drawable.inspire_yourself_horizontal_banner),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clickable(onClick = {
                    controller.navigateInspire(viewModel)
                })
                .padding(
                    start = MaterialTheme.spacing.medium,
                    top = MaterialTheme.spacing.medium,
                    end = MaterialTheme.spacing.medium
                ),
            contentScale = ContentScale.FillWidth
        )
    }
}
