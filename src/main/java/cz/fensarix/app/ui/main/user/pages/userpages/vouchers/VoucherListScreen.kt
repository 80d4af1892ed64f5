/*
 * Renders a scrolling voucher list built from the bonus and money voucher states of a view model.
 * Each section shows active vouchers as cards and can expand a history with a load-more footer.
 * VoucherListScreen collects the view model's flows and launch states into Compose state. It also
 * keeps a history-expanded flag and a chevron angle per section, and passes all of it to
 * VoucherListSections inside one LazyColumn. voucherListSection is a generic builder that turns
 * one section's lists into lazy items, reading title, barcode, expiry and status through lambdas.
 * VoucherCard draws an active voucher and loads its barcode image through a custom Coil fetcher
 * backed by VoucherDetailVM, while EmptyCard stands in when there are no active vouchers.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import cz.fensarix.app.R
import cz.fensarix.app.data.db.entity.VoucherBonus
import cz.fensarix.app.data.db.entity.VoucherMoney
import cz.fensarix.app.data.db.entity.VoucherStatus
import cz.fensarix.app.tools.gradientBackground
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.tools.capitalized
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.Failure
import cz.fensarix.app.ui.base.LaunchState
import cz.fensarix.app.ui.base.Loading
import cz.fensarix.app.ui.base.None
import cz.fensarix.app.ui.base.Success
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.base.LoadingIndicator
import cz.fensarix.app.ui.base.OopsScreen
import cz.fensarix.app.ui.base.TextButtonBottomLine
import cz.fensarix.app.ui.theme.elevation
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.white
import cz.fensarix.app.ui.theme.lightGrey
import cz.fensarix.app.ui.theme.gradientGrey1
import cz.fensarix.app.ui.theme.gradientGrey2
import cz.fensarix.app.ui.theme.titleM
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.textSBold
import cz.fensarix.app.ui.theme.textXSBold
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.compose.getViewModel

/**
 * Gathers every piece of state the voucher sections need and passes it down. The screen itself
 * owns only the two history-expanded flags and their animations; everything else comes from the
 * view model.
 */
@Composable
fun VoucherListScreen(
  viewModel: VoucherListVM,
  onVoucherMoney: (VoucherMoney) -> Unit,
  onVoucherBonus: (VoucherBonus) -> Unit
) {
  val context = LocalContext.current

  // Each collected list starts from an empty list, so until its flow emits, the section treats
  // itself as having no active vouchers and no history.
  val bonusActive = viewModel.bonusActive.collectAsState(listOf())
  val bonusHistory = viewModel.bonusHistory.collectAsState(listOf())
  // rememberSaveable keeps whether the bonus history is expanded across configuration changes; it
  // starts collapsed.
  val bonusHistoryShown = rememberSaveable { mutableStateOf(false) }
  // Drives the chevron rotation: the target flips between 0 and 180 degrees with the flag,
  // animated over 250 ms with no delay, so the arrow turns over while the history is open.
  val bonusAngle = animateFloatAsState(targetValue = if (bonusHistoryShown.value) 180f else 0f, animationSpec = tween(250, 0, FastOutLinearInEasing))
  val moneyActive = viewModel.moneyActive.collectAsState(listOf())
  val moneyHistory = viewModel.moneyHistory.collectAsState(listOf())
  // Same flag and angle pair for the money section, kept separate so each history opens and closes
  // independently.
  val moneyHistoryShown = rememberSaveable { mutableStateOf(false) }
  val moneyAngle = animateFloatAsState(targetValue = if (moneyHistoryShown.value) 180f else 0f, animationSpec = tween(250, 0, FastOutLinearInEasing))

  // Screen-wide launch state handed to BaseScreen; the two fetch-more states only drive each
  // section's load-more footer.
  val launchState = viewModel.launchState.collectAsState()
  val fetchMoreBonus = viewModel.fetchMoreBonus.collectAsState()
  val fetchMoreMoney = viewModel.fetchMoreMoney.collectAsState()
  val listState = rememberLazyListState()

  // Keyed on Unit, so the screen event is logged once when the screen enters composition, not on
  // every recomposition.
  LaunchedEffect(Unit) {
    logEvent(context, "screen_user_vouchers")
  }

  BaseScreen(state = launchState.value) {
    LazyColumn(
      modifier = Modifier.fillMaxSize(),
      state = listState,
      contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.large),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // VoucherListSections returns a builder that is invoked with this LazyColumn's LazyListScope
      // as receiver, so the items it adds go straight into this list.
      VoucherListSections(
        bonusActive,
        bonusHistory,
        bonusHistoryShown,
        bonusAngle,
        onVoucherBonus,
        fetchMoreBonus,
        moneyActive,
        moneyHistory,
        moneyHistoryShown,
        moneyAngle,
        onVoucherMoney,
        fetchMoreMoney,
        viewModel
      ).invoke(this)
    }
  }
}

/**
 * Builds one voucher section into a lazy list. The accessor lambdas let the same layout serve any
 * voucher type, and the three Int parameters are string resource IDs for the header, the
 * empty-card text and the history label. The lists and historyShown are read from State inside the
 * builder, so a change to any of them rebuilds the items.
 */
fun <Item> LazyListScope.voucherListSection(
  active: State<List<Item>>,
  history: State<List<Item>>,
  historyShown: MutableState<Boolean>,
  angle: State<Float>,
  title: (Item) -> String,
  barcode: (Item) -> String,
  validTo: (Item) -> String,
  status: (Item) -> VoucherStatus,
  titleText: Int,
  emptyActiveText: Int,
  historyLabelText: Int,
  onLoadMoreClick: () -> Unit,
  onVoucherClick: (Item) -> Unit,
  fetchMoreState: State<LaunchState>
) {
  // Header item: the section title, capitalized and framed by spacers.
  item {
    Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))
    Text(
      stringResource(titleText).capitalized,
      modifier = Modifier.fillMaxWidth(),
      style = titleM
    )
    Spacer(Modifier.height(MaterialTheme.spacing.medium))
  }

  // With no active vouchers, a single EmptyCard item takes their place; this check and the next
  // one are mutually exclusive.
  if (active.value.isEmpty()) {
    item {
      Spacer(Modifier.height(MaterialTheme.spacing.small))
      EmptyCard(stringResource(emptyActiveText))
      Spacer(Modifier.height(MaterialTheme.spacing.small))
    }
  }

  if (active.value.isNotEmpty()) {
    // One lazy item per active voucher; clicking its card forwards that voucher to onVoucherClick.
    items(active.value) { voucher ->
      Spacer(Modifier.height(MaterialTheme.spacing.small))

      // validTo's result fills the valid_to string's argument, and the barcode string becomes the
      // image data for the card's barcode picture.
      VoucherCard(
        title(voucher),
        stringResource(R.string.valid_to, validTo(voucher)),
        barcode(voucher),
        onCardClick = { onVoucherClick(voucher) }
      )

      Spacer(Modifier.height(MaterialTheme.spacing.small))
    }
  }

  // The history block appears only when there is at least one past voucher. The toggle row is then
  // always shown, while the rows and footer also need historyShown.
  if (history.value.isNotEmpty()) {
    item {
      Spacer(Modifier.height(MaterialTheme.spacing.small))
      // Tapping anywhere on the row flips historyShown, which adds or removes the history items
      // and retargets the chevron angle.
      Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
          .clickable { historyShown.value = !historyShown.value }
          .padding(vertical = MaterialTheme.spacing.medium)
      ) {
        Text(
          text = stringResource(historyLabelText),
          modifier = Modifier.weight(1F),
          style = textMBold,
          color = grey
        )
        // Rotated by the animated angle from the screen: 0 degrees when collapsed, 180 degrees
        // when expanded.
        Icon(
          painter = painterResource(id = R.drawable.ic_chevron_down),
          contentDescription = null,
          modifier = Modifier.rotate(angle.value),
          tint = grey
        )
      }
    }
    if (historyShown.value) {
      // Each history voucher is a plain row rather than a card, with its status resolved once per
      // item.
      items(history.value) { voucher ->
        val vStatus = status(voucher)

        Spacer(Modifier.height(MaterialTheme.spacing.medium))
        // The whole row is clickable and uses the same voucher callback as the active cards.
        Row(
          verticalAlignment = Alignment.Top,
          modifier = Modifier
            .clickable { onVoucherClick(voucher) }
            .padding(vertical = MaterialTheme.spacing.small)
        ) {
          Column(modifier = Modifier.weight(1F)) {
            Text(
              title(voucher),
              color = MaterialTheme.colors.primary,
              style = textS
            )
            Text(stringResource(R.string.valid_to, validTo(voucher)),
              color = grey,
              style = textS
            )
          }
          Spacer(Modifier.width(MaterialTheme.spacing.medium))
          // Status chip: its text and color come from VoucherStatus, and its background is that
          // color at 10% alpha. The 76 dp minimum width keeps chips with short labels the same
          // width.
          Text(
            stringResource(vStatus.text).capitalized,
            color = vStatus.color,
            modifier = Modifier
              .defaultMinSize(minWidth = 76.dp)
              .background(color = vStatus.color.copy(alpha = 0.1f))
              .padding(MaterialTheme.spacing.small),
            textAlign = TextAlign.Center,
            style = textXSBold
          )
        }
        Spacer(Modifier.height(MaterialTheme.spacing.medium))
        // A divider follows every history row, including the last.
        DividerHorizontal()
      }

      // Load-more footer, present only while the history is expanded.
      item {
        Spacer(Modifier.height(MaterialTheme.spacing.medium))
        // None shows the load-more button, Loading replaces it with an indicator box, and Failure
        // shows OopsScreen for that state. Any state not matched shows nothing.
        when (val state = fetchMoreState.value) {
          None -> TextButtonBottomLine(
            label = stringResource(R.string.purchase_next),
            color = grey,
            onClick = onLoadMoreClick
          )
          is Success -> {
            // a true payload means more vouchers can be fetched
            if ((state.result as? Boolean) == true) {
              // Any other success payload, including null or false, hides the button, so the
              // footer ends the list.
              TextButtonBottomLine(
                label = stringResource(R.string.purchase_next),
                color = grey,
                onClick = onLoadMoreClick
              )
            }
          }
          is Loading -> {
            // The fixed 60 dp height reserves space, with the indicator pinned to the top-start
            // corner.
            Box(
              modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
              contentAlignment = Alignment.TopStart
            ) {
              LoadingIndicator()
            }
          }
          is Failure -> OopsScreen(state)
          else -> {}
        }
        Spacer(Modifier.height(MaterialTheme.spacing.large))
      }
    }
  }
}

/**
 * Draws an active voucher card. barcode defaults to null, and voucherDetailVM defaults to a
 * Koin-provided view model that the barcode fetcher uses to load the image.
 */
@Composable
fun VoucherCard(name: String, expires: String, barcode: String? = null, onCardClick: () -> Unit, voucherDetailVM: VoucherDetailVM = getViewModel()) {
  val context = LocalContext.current
  // Tracks whether the barcode image has loaded; it sets the image size and decides whether the
  // spacer beside it is drawn.
  val imageAvailable = rememberSaveable { mutableStateOf(false) }

  Card(
    shape = RoundedCornerShape(8.dp),
    backgroundColor = black,
    elevation = MaterialTheme.elevation.default
  ) {
    // Click handling sits on the full-width box, so any tap on the card face opens the voucher.
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = onCardClick)
        .gradientBackground(
          listOf(
            gradientGrey1,
            grey,
            gradientGrey2
          ),
          angle = 106f
        ),
      contentAlignment = Alignment.TopStart,
    ) {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .padding(MaterialTheme.spacing.medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // Image and title share a top-aligned row. onState sets imageAvailable to true only for a
        // Success state, so a later loading or error state shrinks the image back from 64 dp to 1
        // dp, animated by animateContentSize.
        Row(verticalAlignment = Alignment.Top) {
          // The barcode string is the request data and may be null, since that parameter defaults
          // to null. A custom fetcher hands loading to BonusVoucherFetcher with the detail view model,
          // running on the IO dispatcher with disk caching enabled.
          val request = ImageRequest.Builder(context)
            .data(barcode)
            .diskCachePolicy(CachePolicy.ENABLED)
            .fetcherDispatcher(Dispatchers.IO)
            .fetcherFactory<Any> { data, _, _ -> BonusVoucherFetcher(voucherDetailVM, data, context) }
            .build()

          // the image stays collapsed until it has been loaded
          AsyncImage(
            model = request,
            contentDescription = name,
            modifier = Modifier
              .animateContentSize()
              .size(if (imageAvailable.value) 64.dp else 1.dp),
            onState = { imageAvailable.value = it is AsyncImagePainter.State.Success }
          )
          // The spacer exists only next to a visible image, so with no image the title starts at
          // the card's inner padding.
          if (imageAvailable.value) Spacer(Modifier.width(MaterialTheme.spacing.medium))
          Text(name, color = white, style = titleM)
        }
        Spacer(Modifier.height(MaterialTheme.spacing.medium))
        // Shows expires as given; voucherListSection passes the already formatted valid_to string.
        Text(expires, color = white, style = textMBold)
        Spacer(Modifier.height(MaterialTheme.spacing.small))
        // The text takes the remaining width, which pushes the chevron to the card's right edge.
        Row(verticalAlignment = Alignment.Top) {
          Text(
            text = stringResource(R.string.more_info),
            modifier = Modifier.weight(1F),
            color = lightGrey,
            style = textSBold
          )
          Icon(
            painter = painterResource(id = R.drawable.ic_chevron_right),
            contentDescription = "Right",
            tint = lightGrey
          )
        }
      }
    }
  }
}

/**
 * Placeholder card for a section with no active vouchers. It shares VoucherCard's shape and
 * elevation, but takes its gradient from theme surface colors and has no click action.
 */
@Composable
fun EmptyCard(text: String) {
  Card(
    shape = RoundedCornerShape(8.dp),
    backgroundColor = black,
    elevation = MaterialTheme.elevation.default
  ) {
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .gradientBackground(
          listOf(
            MaterialTheme.colors.surface,
            MaterialTheme.colors.onPrimary,
            MaterialTheme.colors.surface
          ),
          angle = 106f
        ),
      contentAlignment = Alignment.TopStart
    ) {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .padding(MaterialTheme.spacing.large),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // Coupon icon above the message, separated from it by the extra-large spacer.
        Icon(
          painter = painterResource(id = R.drawable.ic_coupon),
          contentDescription = "Coupon",
          tint = grey
        )
        Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))
        Text(text, color = grey, style = textM)
      }
    }
  }
}
