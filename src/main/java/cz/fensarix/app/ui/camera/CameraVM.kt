package cz.fensarix.app.ui.camera

import android.annotation.SuppressLint

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import androidx.camera.core.ImageProxy

import cz.fensarix.app.ui.base.ComposeViewModel

class CameraVM : ComposeViewModel() {
   /**
    * The analyzer's success callback: the screen sets it to hand a decoded value back, and analyze
    * calls it with the first code it reads.
    */
   var onScanned: (String) -> Unit = {}

   /**
    * Reading the proxy's image needs an opt-in, hence the suppression. Returns null and scans
    * nothing when the proxy holds no image.
    */
   @SuppressLint("UnsafeOptInUsageError")
   fun ImageProxy.analyze(barcode: Boolean, qrcode: Boolean, onSuccess: (String) -> Unit): Task<List<Barcode>>? = this.image?.let { image ->
      BarcodeScanning.getClient(BarcodeScannerOptions.Builder().also { options ->
         if (barcode) options.setBarcodeFormats(Barcode.FORMAT_EAN_13)
         if (qrcode) options.setBarcodeFormats(Barcode.FORMAT_QR_CODE)
         // Each call replaces the formats before it, so both together take one call.
         if (barcode && qrcode) options.setBarcodeFormats(Barcode.FORMAT_EAN_13, Barcode.FORMAT_QR_CODE)
      }.build()).let { scanner -> scanner.process(InputImage.fromMediaImage(image, this@analyze.imageInfo.rotationDegrees)).addOnCompleteListener { task ->
         // A failed task has no result to read (reading it throws); the failure listener logs it.
         task.takeIf { it.isSuccessful }?.result?.takeIf { results -> results.isNotEmpty() }?.let { results ->
            onSuccess(results.first().rawValue ?: "")
         }
         // Only the first detected code is reported. Closing the proxy releases the frame so the
         // analyzer can receive the next one; the scanner made for this frame is released too.
         image.close()
         this@analyze.close()
         scanner.close()
      } }.addOnFailureListener { error ->
         error.printStackTrace()
         image.close()
         this@analyze.close()
      }
   }
}
