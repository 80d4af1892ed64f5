/*
 * Builds the scrollable "more" screen in Compose: a recipes banner card, rows that open in-app
 * routes, e-shop and social rows that open a URL through the WebBrowser route, and a share button.
 * Every click handler logs an analytics event and then navigates or shares. MenuItem resolves its
 * title and hands it, with its optional url, back to the caller's callback, so WebBrowser routes
 * depend on the row having been given a url.
 */
package cz.fensarix.app.ui.main.more.pages

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.fensarix.app.R
import cz.fensarix.app.tools.capitalized
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.tools.openShare
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.main.more.MoreRoutes
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.titleM
import cz.fensarix.app.ui.theme.white

@Composable
fun MoreDashboardScreen(
	navigate: (MoreRoutes) -> Unit,
	navigateRecipes: () -> Unit,
) {
	// Read here during composition because composition locals cannot be read inside the share
	// button's onClick lambda, which runs outside composition.
	val context = LocalContext.current
	Scaffold(topBar = {}) {
		it.calculateTopPadding()
		// verticalScroll comes before padding, so the padding sits inside the scrolled content and
		// scrolls with it rather than staying fixed.
		Column(
			modifier = Modifier
				.fillMaxSize()
				.verticalScroll(rememberScrollState())
				.padding(MaterialTheme.spacing.large),
		) {
			RecipesCard(navigateRecipes = {
				logEvent("open_more_recipes")
				navigateRecipes()
			})
			
			// In-app rows pass no url, so the callback receives a title and a null url and ignores
			// both.
			MenuItem(R.string.about_ms, onClick = { _, _ ->
				logEvent("open_more_about_ms")
				navigate(MoreRoutes.AboutMS)
			})
			MenuItem(R.string.about_application, onClick = { _, _ ->
				logEvent("open_more_about_app")
				navigate(MoreRoutes.AboutApp)
			})
			MenuItem(R.string.faq, onClick = { _, _ ->
				logEvent("open_more_faq")
				navigate(MoreRoutes.FAQ)
			})
			MenuItem(R.string.menu_voucher, onClick = { _, _ ->
				logEvent("open_more_ms_gift_vouchers")
				navigate(MoreRoutes.GiftCards)
			})
			MenuItem(R.string.title_contact_and_refund, onClick = { _, _ ->
				logEvent("open_more_contact_and_returns")
				navigate(MoreRoutes.Contacts)
			})
			MenuItem(R.string.terms_conditions_v2, onClick = { _, _ ->
				logEvent("open_more_terms")

				navigate(MoreRoutes.TermsConditions)
			})
			MenuItem(R.string.privacy_policy_v2, onClick = { _, _ ->
				logEvent("open_more_privacy_protection")

				navigate(MoreRoutes.PrivacyPolicy)
			})

			Text(
				text = stringResource(R.string.shop_online),
				modifier = Modifier.padding(vertical = MaterialTheme.spacing.large),
				style = titleM,
			)
			// The url is given as the third positional argument, so MenuItem passes it back
			// non-null and the `!!` holds; a row built without a url would throw here on click.
			MenuItem(
				R.string.eshop_with_clothes,
				R.drawable.ic_ms_logo_small,
				stringResource(id = R.string.url_clothes_eshop),
				onClick = { title, url ->
					logEvent("open_more_eshop_ms")
					navigate(MoreRoutes.WebBrowser(title, url!!))
				}
			)
			MenuItem(
				R.string.rohlik_cz,
				R.drawable.ic_rohlik_logo_small,
				stringResource(id = R.string.url_rohlik_cz),
				onClick = { title, url ->
					logEvent("open_more_eshop_rohlik")
					navigate(MoreRoutes.WebBrowser(title, url!!))
				}
			)
			MenuItem(
				R.string.kosik_cz,
				R.drawable.ic_kosik_logo_small,
				stringResource(id = R.string.url_kosik_cz),
				onClick = { title, url ->
					logEvent("open_more_eshop_kosik")
					navigate(MoreRoutes.WebBrowser(title, url!!))
				}
			)
			Text(
				text = stringResource(R.string.follow_us),
				modifier = Modifier.padding(vertical = MaterialTheme.spacing.large),
				style = titleM,
			)
			MenuItem(
				R.string.fb,
				R.drawable.ic_facebook,
				stringResource(id = R.string.url_fb),
				onClick = { title, url ->
					logEvent("open_more_social_facebook")
					navigate(MoreRoutes.WebBrowser(title, url!!))
				}
			)
			MenuItem(
				R.string.insta,
				R.drawable.ic_instagram,
				stringResource(id = R.string.url_instagram),
				onClick = { title, url ->
					logEvent("open_more_social_instagram")
					navigate(MoreRoutes.WebBrowser(title, url!!))
				}
			)
			MenuItem(
				R.string.u2b,
				R.drawable.ic_youtube,
				stringResource(id = R.string.url_u2b),
				onClick = { title, url ->
					logEvent("open_more_social_youtube")
					navigate(MoreRoutes.WebBrowser(title, url!!))
				}
			)

			// Separates the share button from the divider that ends the last social row.
			Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
			OutlineButton(
				label = stringResource(id = R.string.share_app),
				icon = painterResource(id = R.drawable.ic_share),
				onClick = {
					logEvent("open_more_share_app")
					context.openShare()
				},
			)
		}
	}
}

@Composable
fun RecipesCard(navigateRecipes: () -> Unit) {
	// The outer Box only adds vertical spacing, while the inner Box fixes the card at 120dp and
	// takes the clicks.
	Box(modifier = Modifier.padding(vertical = MaterialTheme.spacing.medium)) {
		Box(
			modifier = Modifier
				.fillMaxWidth()
				.height(120.dp)
				.clickable { navigateRecipes() }) {
			// Crop scales the image to cover the card's width and 120dp height, cutting off
			// whatever overflows instead of leaving empty bands.
			Image(
				painter = painterResource(id = R.drawable.recipes),
				modifier = Modifier.fillMaxWidth(),
				contentDescription = null,
				alignment = Alignment.Center,
				contentScale = ContentScale.Crop,
			)
			// Declared after the Image inside the same Box, so it is drawn on top; the 20% black
			// background darkens the picture beneath the white title and arrow.
			Row(
				modifier = Modifier
					.background(black.copy(alpha = 0.2f))
					.fillMaxSize()
					.padding(32.dp),
				verticalAlignment = CenterVertically
			) {
				// The weight lets the title take all remaining width, which pushes the arrow icon
				// to the right edge.
				Text(
					text = stringResource(id = R.string.title_receipts).capitalized, modifier = Modifier.weight(1f), style = titleM, color = white,
				)
				Icon(
					imageVector = Icons.Default.ArrowForward,
					contentDescription = null,
					modifier = Modifier.size(24.dp, 24.dp),
					tint = white
				)
			}
		}
	}
}

/**
 * Draws one tappable row with an optional leading icon, the title, a chevron and a divider below
 * it. Clicking calls onClick with the resolved title and the url exactly as passed, which is null
 * when it is omitted.
 */
@Composable
fun MenuItem(
	@StringRes text: Int,
	@DrawableRes icon: Int? = null,
	url: String? = null,
	onClick: (name: String, String?) -> Unit
) {
	// Resolved during composition because stringResource is composable and cannot be called inside
	// the clickable lambda.
	val title = stringResource(id = text)
	Row(
		modifier = Modifier
			.clickable { onClick(title, url) }
			.fillMaxWidth()
			.padding(vertical = MaterialTheme.spacing.medium), verticalAlignment = CenterVertically
	) {
		// With no icon the spacer is skipped as well, so the title starts at the row's left edge.
		if (icon != null) {
			// The tint recolours the logo to the theme's onBackground colour, and the clip rounds
			// its corners at 24dp size.
			Image(
				painter = painterResource(icon),
				contentDescription = null,
				modifier = Modifier
					.size(24.dp)
					.clip(RoundedCornerShape(5.dp)),
				colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
			)
			Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))
		}
		Text(
			text = title,
			modifier = Modifier.weight(1f),
			style = textM,
		)
		Icon(painter = painterResource(id = R.drawable.ic_chevron_right), contentDescription = null, tint = grey)
	}
	// Emitted after the Row as a sibling in the caller's layout, so in a Column every row is
	// followed by its own divider.
	DividerHorizontal()
}
