// Stand-in for `com.github.barteksc.pdfviewer.PDFView` (android-pdf-viewer, which no registry
// serves): keeps the PDF bytes it is given and shows a plain placeholder; renders nothing.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class PDFView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var bytes: ByteArray? = null
        private set

    fun fromBytes(bytes: ByteArray) = Configurator(bytes)

    inner class Configurator(private val bytes: ByteArray) {
        fun enableAntialiasing(enable: Boolean) = this

        fun load() {
            this@PDFView.bytes = bytes
            removeAllViews()
            addView(TextView(context).apply {
                text = "PDF, ${bytes.size} bytes"
                gravity = Gravity.CENTER
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }
}
