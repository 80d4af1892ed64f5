package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import cz.fensarix.app.R
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM

object ComposableSingletonsInspireScreenKt {
    /**
     * aspectRatio(1f) makes the banner square, so a 360dp width gives 360dp height. The padding
     * comes after it, so it shrinks the image inside that square. A null contentDescription lets
     * screen readers skip the image.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.inspire_yourself_big_banner),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .padding(top = MaterialTheme.spacing.medium),
            contentScale = ContentScale.FillWidth
        )
    }

    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.get_inspired_description),
            modifier = Modifier.padding(top = MaterialTheme.spacing.large),
            style = textM
        )
    }
}
