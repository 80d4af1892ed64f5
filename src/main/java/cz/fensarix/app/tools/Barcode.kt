/*
 * Helpers that draw EAN barcodes into Android bitmaps with ZXing, rotate bitmaps and decrypt
 * Base64-encoded AES text into a trimmed string.
 */
package cz.fensarix.app.tools

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.util.Base64
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.oned.EAN13Writer
import com.google.zxing.oned.EAN8Writer
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@Throws(WriterException::class)
fun encodeEANBitmap(str: String, width: Int = 400, height: Int = 200): Bitmap {
    // The format follows the length alone: up to 8 characters use EAN-8, longer ones EAN-13, and
    // the same test picks the BarcodeFormat passed below.
    val writer = if (str.length <= 8) EAN8Writer() else EAN13Writer()
    val bitmapMatrix = writer.encode(str, if (str.length <= 8) BarcodeFormat.EAN_8 else BarcodeFormat.EAN_13, width, height)

    val pixels = IntArray((bitmapMatrix.width * bitmapMatrix.height))
    for (y in 0 until bitmapMatrix.height) {
        for (x in 0 until bitmapMatrix.width) {
            // Pixels are laid out row by row, so in a 400-wide matrix the module at x=3, y=2 lands
            // at index 2*400+3=803.
            pixels[y * bitmapMatrix.width + x] = if (bitmapMatrix[x, y]) Color.BLACK else Color.WHITE
        }
    }
    return Bitmap.createBitmap(bitmapMatrix.width, bitmapMatrix.height, Bitmap.Config.ARGB_8888).apply {
        setPixels(pixels, 0, bitmapMatrix.width, 0, 0, bitmapMatrix.width, bitmapMatrix.height)
    }
}

fun Bitmap.rotate(degrees: Float) = Matrix().run {
    postRotate(degrees)
    Bitmap.createBitmap(this@rotate, 0, 0, width, height, this, true)
}

/**
 * With NoPadding the decoded input must be a whole number of 16-byte blocks, and the key must be
 * 16, 24 or 32 UTF-8 bytes, or Cipher throws.
 */
fun decrypt(value: String, key: String): String = Cipher.getInstance("AES/ECB/NoPadding").run {
    init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
    doFinal(Base64.decode(value, Base64.NO_WRAP)).decodeToString().trim()
        .replace(oldValue = "\u0005", newValue = "")
        .replace(oldValue = "\u0006", newValue = "")
}
