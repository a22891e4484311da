// Replaces the output of the kotlinx.android.synthetic compiler plugin (kotlin-android-extensions),
// which can't run in this build. For layout activity_pdf_reader: extension properties on Activity
// that look the views up by id. Only the properties the code reads are declared.

package kotlinx.android.synthetic.main.activity_pdf_reader

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.evririo.pdf.PdfBar
import com.evririo.sales.R
import com.radaee.reader.PDFLayoutView
import com.radaee.view.PDFViewThumb

val Activity.pdf_layout: PDFLayoutView
    get() = findViewById(R.id.pdf_layout)

val Activity.pdf_thumbview: PDFViewThumb
    get() = findViewById(R.id.pdf_thumbview)

val Activity.pdf_top_bar: PdfBar
    get() = findViewById(R.id.pdf_top_bar)

val Activity.pdf_bottom_bar: PdfBar
    get() = findViewById(R.id.pdf_bottom_bar)

val Activity.pdf_thumb_seekbar: SeekBar
    get() = findViewById(R.id.pdf_thumb_seekbar)

val Activity.pdf_back_btn: ImageView
    get() = findViewById(R.id.pdf_back_btn)

val Activity.pdf_share_button: View
    get() = findViewById(R.id.pdf_share_button)

val Activity.pdf_title: TextView
    get() = findViewById(R.id.pdf_title)

val Activity.pdf_progress: View
    get() = findViewById(R.id.pdf_progress)

val Activity.pdf_toc_button: View
    get() = findViewById(R.id.pdf_toc_button)

val Activity.pdf_toc_scrollview: View
    get() = findViewById(R.id.pdf_toc_scrollview)

val Activity.pdf_toc_layout: LinearLayout
    get() = findViewById(R.id.pdf_toc_layout)
