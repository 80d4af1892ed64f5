// Stands in for the backends' media files: plain generated PNG images (content pictures, voucher
// barcodes) and one-page PDFs (inspiration brochures).
package stubs.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object Media {
    /** A plain picture in a colour picked by its name. */
    fun png(name: String): ByteArray {
        val image = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(0x808080 xor (name.hashCode() and 0x7F7F7F))
        g.fillRect(0, 0, image.width, image.height)
        g.dispose()
        return encode(image)
    }

    /** Black bars on white, one bar per digit, as wide as the digit says. */
    fun barcodePng(digits: String): ByteArray {
        val image = BufferedImage(digits.length * 12 + 20, 80, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, image.width, image.height)
        g.color = Color.BLACK
        digits.forEachIndexed { i, c -> g.fillRect(10 + i * 12, 5, 1 + c.digitToInt() % 10, 70) }
        g.dispose()
        return encode(image)
    }

    private fun encode(image: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

    /** A valid one-page PDF that shows the title (ASCII letters only). */
    fun pdf(title: String): ByteArray {
        val text = title.filter { it.code in 32..126 && it !in "()\\" }
        val stream = "BT /F1 18 Tf 20 100 Td ($text) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body ->
            out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.US_ASCII)
    }
}
