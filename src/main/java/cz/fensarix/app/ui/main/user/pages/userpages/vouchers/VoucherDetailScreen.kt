/*
 * Shows one voucher taken from the user view model as a scrollable detail page. The voucher is
 * either a bonus voucher or a money voucher, and the page holds an optional barcode image, a
 * title, an optional brochure button and a two-page tab pager. VoucherDetailScreen picks the
 * voucher type, fills VoucherDetail with the matching fields, and lays a full-screen PDF over the
 * page while the detail view model holds PDF bytes. VoucherDetail keeps the local state for image
 * visibility, the pager position and the EAN code shown in a dialog. SmallDetailEan draws one
 * tappable EAN barcode card that reports its code to the caller.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import cz.fensarix.app.R
import cz.fensarix.app.data.db.entity.VoucherBonus
import cz.fensarix.app.data.db.entity.VoucherMoney
import cz.fensarix.app.tools.encodeEANBitmap
import cz.fensarix.app.tools.asPx
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.tools.openWeb
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.base.ScaffoldBoxAppBar
import cz.fensarix.app.ui.base.bottomBorder
import cz.fensarix.app.ui.dialog.MSDialogEAN
import cz.fensarix.app.ui.main.home.pages.FullScreenPDF
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.gold
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textLBold
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.titleL
import cz.fensarix.app.ui.theme.transparent
import cz.fensarix.app.ui.theme.white
import androidx.navigation.NavHostController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * The detail view model comes from Koin by default, while userVM supplies both the selected
 * voucher and the card number handed to the pager pages.
 */
@Composable
fun VoucherDetailScreen(
    userVM: UserVM,
    vm: VoucherDetailVM = getViewModel(),
    controller: NavHostController
) {
    val context = LocalContext.current
    // Collecting the state flow makes the screen recompose whenever the selected voucher changes;
    // any value that is neither VoucherBonus nor VoucherMoney, null included, renders no voucher
    // content.
    val detail = userVM.voucherDetail.collectAsState().value

    when (detail) {
        is VoucherBonus -> {
            // Bonus vouchers pass the bonus itself so its barcode can feed the image request, plus
            // its conditions as the description; they pass no brochure, so the brochure button
            // never shows for them.
            VoucherDetail(
                controller = controller,
                bonus = detail,
                title = detail.title,
                code = detail.barcode,
                msCardNo = userVM.cardNo,
                description = detail.conditions,
                voucherDetailVM = vm,
                loadPDF = {
                    logEvent("open_money_voucher_brochure")
                    context.openWeb(it)
                }
            )
        }

        is VoucherMoney -> {
            // Money vouchers supply a formatted title and a brochure URL but no bonus, so the
            // image request gets no data and the image area stays collapsed.
            VoucherDetail(
                controller = controller,
                title = detail.display(),
                brochure = detail.brochureUrl,
                code = detail.barcode,
                msCardNo = userVM.cardNo,
                voucherDetailVM = vm,
                loadPDF = {
                    logEvent("open_money_voucher_brochure")
                    context.openWeb(it)
                }
            )
        }
    }

    // Drawn after the voucher content so it sits on top; the overlay exists only while pdfDetail
    // holds bytes, and its close callback goes to vm.closePdf.
    vm.pdfDetail.collectAsState().value?.let {
        FullScreenPDF(
            bytes = it
        ) {
            vm.closePdf()
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun VoucherDetail(
    controller: NavHostController,
    bonus: VoucherBonus? = null,
    title: String,
    brochure: String? = null,
    code: String,
    msCardNo: String,
    description: String? = null,
    voucherDetailVM: VoucherDetailVM,
    loadPDF: (url: String) -> Unit
) {
    val context = LocalContext.current
    // Starts false so the image stays collapsed; only a successful load sets it true, and an error
    // sets it back to false.
    val imageZoom: MutableState<Boolean> = remember { mutableStateOf(false) }

    val pagerState = rememberPagerState()
    val coroutineScope = rememberCoroutineScope()

    // Holds the EAN code for the dialog at the bottom, and null means no dialog. It is passed to
    // each pager page so a page can open the dialog by setting a code.
    val showCodeDetail = remember { mutableStateOf<String?>(null) }
    val scroll = rememberScrollState()

    // The app bar receives the current scroll offset so it can react to how far the content has
    // scrolled; the back icon pops the navigation stack.
    ScaffoldBoxAppBar(
        title = "",
        onIconClick = { controller.popBackStack() },
        scrolledBy = scroll.value,
        openTint = MaterialTheme.colors.onBackground
    ) {
        // Top padding comes from the scaffold's inner padding so the content starts below the app
        // bar.
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(scroll)
                .padding(PaddingValues(top = it.calculateTopPadding())),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The barcode of a bonus voucher is handed to BonusVoucherFetcher together with the
            // detail view model and context. The fetch runs on the IO dispatcher rather than the
            // main thread.
            val imageRequest = ImageRequest.Builder(context)
                .data(bonus?.barcode)
                .fetcherDispatcher(Dispatchers.IO)
                .fetcherFactory<Any> { data, _, _ -> BonusVoucherFetcher(voucherDetailVM, data, context) }
                .build()

            // The image collapses to 1 dp (none loads at 0) until it loads, then becomes a full-width
            // square.
            val imageModifier = Modifier
                .fillMaxWidth()
                .let {
                    if (imageZoom.value) {
                        it.aspectRatio(1f)
                    } else {
                        it.height(1.dp)
                    }
                }
            // Both callbacks are remembered against the same state object, so recomposition does
            // not build new lambdas each time.
            AsyncImage(
                model = imageRequest,
                contentDescription = null,
                modifier = imageModifier,
                onSuccess = remember(imageZoom) {
                    { _: AsyncImagePainter.State.Success -> imageZoom.value = true }
                },
                onError = remember(imageZoom) {
                    { _: AsyncImagePainter.State.Error -> imageZoom.value = false }
                }
            )
            // While the image is collapsed, this 60 dp gap keeps the title from sitting directly
            // under the app bar; once the image loads, the square image takes that place.
            if (!imageZoom.value) {
                Spacer(modifier = Modifier.height(60.dp))
            }

            Text(
                text = title,
                modifier = Modifier.padding(MaterialTheme.spacing.medium),
                style = titleL
            )

            // The click lambda is remembered with loadPDF and brochure as keys, so it stays stable
            // until either changes. For a money voucher with a brochure URL, a tap calls loadPDF
            // with that URL, which logs an event and passes the URL to context.openWeb.
            if (brochure != null) {
                OutlineButton(
                    modifier = Modifier.padding(MaterialTheme.spacing.large),
                    label = stringResource(id = R.string.brochure),
                    icon = painterResource(id = R.drawable.ic_search),
                    onClick = remember(loadPDF, brochure) { { loadPDF(brochure) } }
                )
            }

            // There are two tabs (voucher barcode and custom card). Their count must match the
            // pager count, or the indicator offset and selection go out of step.
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = transparent,
                indicator = { tabPositions ->
                    TabRowDefaults.Indicator(
                        Modifier.pagerTabIndicatorOffset(pagerState, tabPositions),
                        height = 2.dp,
                        color = MaterialTheme.colors.primary,
                    )
                },
                /**
                 * Two tabs (voucher barcode and custom card); clicking one scrolls the pager to its page.
                 */
                tabs = {
                    repeat(2) { index ->
                        Tab(
                            selected = pagerState.currentPage == index,
                            onClick = {
                                coroutineScope.launch { pagerState.animateScrollToPage(index) }
                            },
                            text = {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(
                                        text = if (index == 0) {
                                            stringResource(R.string.barcode_voucher)
                                        } else {
                                            stringResource(R.string.my_ms_custom_card)
                                        },
                                        style = textM,
                                    )
                                }
                            },
                            selectedContentColor = MaterialTheme.colors.primary,
                            unselectedContentColor = grey,
                        )
                    }
                }
            )

            // Two pages, matching the two tabs. Each page receives its index, the voucher code,
            // the dialog state, the description and the card number, and VoucherDetailPage decides
            // what page 0 and page 1 show.
            HorizontalPager(
                count = 2,
                modifier = Modifier.fillMaxHeight(),
                state = pagerState,
                verticalAlignment = Alignment.Top,
            ) { page ->
                VoucherDetailPage(page, code, showCodeDetail, description, msCardNo)
            }
        }
    }

    // The dialog exists only while a code is set; dismissing it clears the state, which removes
    // the dialog on the next recomposition.
    showCodeDetail.value?.let {
        MSDialogEAN(
            ean = it,
            onDismissRequest = remember(showCodeDetail) {
                {
                    showCodeDetail.value = null
                }
            }
        )
    }
}

/**
 * Single Card element
 * @param ean BarCode value
 * @param onClick Click function
 */
@Composable
fun SmallDetailEan(
    ean: String,
    onClick: (ean: String) -> Unit
) {
    // The outer box carries the border and the click handler, so a tap anywhere on the card, the
    // magnifier icon included, reports the ean to onClick.
    Box(
        modifier = Modifier
            .border(1.dp, MaterialTheme.colors.surface)
            .clickable(onClick = remember(onClick, ean) { { onClick(ean) } })
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(60.dp)
        ) {
            // The barcode bitmap is built from the ean text by encodeEANBitmap and scaled to the
            // card width.
            Image(
                bitmap = encodeEANBitmap(ean).asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
            // The code text sits on a white background at the bottom of the padded inner box, over
            // the lower edge of the barcode.
            Text(
                text = ean,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .background(white)
                    .padding(MaterialTheme.spacing.small),
                color = black,
                style = textLBold
            )
        }
        // The icon is aligned to the bottom of the outer box, outside the 60 dp padding, and asPx
        // converts the 1 dp gold bottom border into pixels.
        Icon(
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .bottomBorder(gold, asPx(1.dp))
                .padding(MaterialTheme.spacing.small),
            tint = gold
        )
    }
}
