/*
 * Shows a full-screen camera scanner built with Compose and CameraX. CameraScreen forwards its
 * arguments to CameraPreview, which requests the camera permission, binds a back-camera preview
 * and an image analyzer to the lifecycle, and layers a dimmed frame, a close button, a title and
 * an optional message on top. Each analysed frame goes to the view model's analyze extension along
 * with the barcode and qrcode flags. When a value comes back through onScanned, the camera is
 * unbound, the value is stored in the previous back-stack entry's saved state, and the screen
 * pops. The permission flag keys the remembered provider future, executor and preview, so a grant
 * rebuilds all three.
 */
package cz.fensarix.app.ui.camera

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController

import cz.fensarix.app.R
import cz.fensarix.app.databinding.PreviewViewBinding
import cz.fensarix.app.tools.asPx
import cz.fensarix.app.tools.isCameraGranted
import cz.fensarix.app.tools.CameraPermissionHandler
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.titleSSemiBold
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.white

import java.util.concurrent.Executors

import org.koin.androidx.compose.getViewModel

/**
 * Screens that open the camera must read their own savedStateHandle with this same key to get the
 * scanned value.
 */
const val CameraScreenKey = "CameraResult"
const val LoginResult = "LoginResultKey"
const val RegisterScreenKey = "RegisterResult"
/**
 * With the defaults, only barcodes are scanned, the window has a 1.6 ratio and no bottom message
 * is shown.
 */
@Composable
fun CameraScreen(
    vm: CameraVM = getViewModel(),
    parentController: NavHostController,
    title:Int = R.string.title_barcode_reader,
    message:Int? = null,
    ratio:Float = 1.6f,
    barcode:Boolean = true,
    qrcode:Boolean = false
) {
    // CameraPreview takes ratio before message, so the positional order here differs from this
    // function's parameter order.
    CameraPreview(vm, parentController,title, ratio, message, barcode, qrcode)
}

@Composable
fun CameraPreview(viewModel: CameraVM, controller: NavHostController,title:Int, ratio:Float,message:Int?, barcode:Boolean, qrcode:Boolean) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    // This is read from the context once, and only the handler callback sets it, to true.
    var permissionGranted by remember { mutableStateOf(context.isCameraGranted()) }
    // The callback flips the flag, which changes the keys of the remembers and of the preview
    // below.
    val permissionHandler = CameraPermissionHandler {
        permissionGranted = true
    }
    val cameraProviderFuture = remember(permissionGranted) { ProcessCameraProvider.getInstance(context) }
    // A single thread makes the analyzer handle frames one at a time.
    val executor = remember(permissionGranted) { Executors.newSingleThreadExecutor() }
    // The analysis thread ends when the screen leaves or a grant replaces the executor.
    DisposableEffect(executor) { onDispose { executor.shutdown() } }
    // Keyed on Unit, this runs once on first composition and asks only if the permission was not
    // already granted.
    LaunchedEffect(Unit) {
        if(permissionGranted.not()) {
            permissionHandler.invoke()
        }
    }
    Box(contentAlignment = Alignment.TopStart) {
        // A grant rebuilds the preview, so it binds the camera with the new future and executor.
        key(permissionGranted) {
        AndroidView(
            factory = { ctx ->
                val binding = PreviewViewBinding.inflate(LayoutInflater.from(ctx))
                cameraProviderFuture.addListener({
                    val cameraProvider = cameraProviderFuture.get()
                    val preview = Preview.Builder().build()
                    preview.setSurfaceProvider(binding.previewView.surfaceProvider)
                    val imageAnalysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build()
                    // On a scanned code, hand it back to the previous screen and close the camera
                    viewModel.onScanned = { scannedValue ->
                        cameraProvider.unbindAll()
                        controller.previousBackStackEntry?.savedStateHandle?.set(CameraScreenKey, scannedValue)
                        controller.popBackStack()
                    }
                    // The lambda reads viewModel.onScanned on every frame, so it uses the callback
                    // assigned just above.
                    imageAnalysis.setAnalyzer(executor) { imageProxy ->
                        with(viewModel) { imageProxy.analyze(barcode, qrcode, onScanned) }
                    }
                    val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                    try {
                        // Use cases bound by an earlier preview are released before binding, so a
                        // rebuild after a grant does not bind twice; failures are only printed.
                        cameraProvider.unbindAll()
                        cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, imageAnalysis)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, ContextCompat.getMainExecutor(ctx))
                binding.root
            },
            modifier = Modifier.fillMaxSize(),
            update = { previewView ->
                println("Layout params: ${previewView.layoutParams}")
                previewView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        )
        }
        // Drawn after the preview, the overlay sits above it with an 80 dp inset on the left and
        // right.
        RectDonut(80.dp,ratio)
        // Drawn last, the title row stays above both the preview and the dim overlay.
        Row(modifier = Modifier.fillMaxWidth().padding(MaterialTheme.spacing.small), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // Closing pops without writing to saved state, so the previous screen gets no
            // CameraScreenKey value.
            IconButton(onClick = { controller.popBackStack() }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    tint = white,
                    contentDescription = null
                )
            }
            Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))
            Text(text = stringResource(title), color= white, style = titleSSemiBold)
        }
        // The message is placed at the bottom centre only when an id is given.
        message?.let { Text(
            text = stringResource(it),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(horizontal = 50.dp, vertical =  MaterialTheme.spacing.extraLarge),
            textAlign = TextAlign.Center,
            color= white,
            style = textMBold,
        ) }
    }
}


// Dimmed overlay with a transparent rectangular cut-out in the middle
@Composable
fun RectDonut(padding: Dp, ratio:Float) {
    // This inset in pixels is applied to the left and right of the cut-out.
    val paddingPixel = asPx(padding).toFloat()
    val donutShape = object : Shape {
        override fun createOutline(
            size: Size,
            layoutDirection: LayoutDirection,
            density: Density
        ): Outline {
            // The outer rectangle spans the whole surface, stopping 1 px short at the right and
            // bottom edges.
            val outerRect = Path().apply {
                addRect(Rect(0f, 0f, size.width-1f, size.height-1f))
            }
            // The cut-out is width minus 2 × padding wide, and that width divided by the ratio is
            // this value, its height. With width 1080 px, padding 240 px and ratio
            // 1.6: (1080 − 480) / 1.6 = 375 px tall, 600 px wide.
            val rectWidth = (size.width - 2.times(paddingPixel)).div(ratio)
            // Splits the leftover height equally so the window is vertically centred. With height
            // 2000 px: (2000 − 375) / 2 = 812.5 px above and below.
            val topOffset = (size.height - rectWidth) /2
            // When the ratio is small enough that the cut-out is taller than the surface,
            // topOffset becomes negative. For example, with 600 px / 0.2 = 3000 px on a 2000 px
            // height, the offset is −500 and the hole takes the full height.
            val innerRect = Path().apply {
                addRect(Rect(paddingPixel, topOffset, size.width-1f - paddingPixel, size.height-1f - topOffset))
            }
            val donut = Path().apply {
                // Subtracting the inner rectangle from the outer one leaves a frame with a
                // transparent hole.
                op(outerRect, innerRect, PathOperation.Difference)
            }
            return Outline.Generic(donut)
        }
    }
    // The Surface clips its 30% black fill to the frame shape, so the preview shows through the
    // hole undimmed.
    Surface(
        shape = donutShape,
        color = black.copy(alpha = 0.3f),
        modifier = Modifier.fillMaxSize()
    ) {}
}
