/*
 * Extends the base PDF reader screen with dark bars, a hidden thumbnail seek bar, forced
 * fullscreen and an optional page-selection button. When the reader reports an opened document,
 * the view model is initialised from the launching intent and the page count. If
 * Config.ENABLE_COMPOSE_SELECTION is set, a button is added to the top bar and kept just below it
 * on every draw. Selection state lives in the view model; the button only mirrors it, refreshed on
 * taps and on page changes, and reads the current page from pdfLayout bound in onCreate.
 */
package com.evririo.sales.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.evririo.pdf.PdfBar
import com.evririo.pdf.PdfReaderActivity
import com.evririo.sales.Config
import com.evririo.sales.R
import com.evririo.sales.util.PdfAddButton
import com.evririo.sales.viewmodel.PdfViewModel
import com.radaee.pdf.Document
import com.radaee.reader.PDFLayoutView

@Suppress("unused")
class SalesPdfActivity : PdfReaderActivity() {
    private lateinit var pdfLayout: PDFLayoutView
    private val viewModel: PdfViewModel by viewModels()
    /**
     * Stays null unless the selection flag is on and a document has opened, so every use goes
     * through a safe call.
     */
    private var pdfSelectionBtn: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pdfLayout = findViewById(R.id.pdf_layout)
        findViewById<ImageView>(R.id.pdf_back_btn).run {
            setImageResource(R.drawable.ic_arrow_back)
            setColorFilter(ContextCompat.getColor(this@SalesPdfActivity, R.color.white))
        }
        findViewById<View>(R.id.pdf_top_bar).setBackgroundColor(ContextCompat.getColor(this, R.color.black_overlay_dark))
        findViewById<View>(R.id.pdf_bottom_bar).apply {
            setBackgroundColor(ContextCompat.getColor(this@SalesPdfActivity, R.color.black_overlay_dark))

            // Hide thumb scrubber
            findViewById<View>(R.id.pdf_thumb_seekbar).visibility = View.GONE
        }
        setupWindowFlags(this, window, forceFullscreen = true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus)
            // Fullscreen flags are applied again each time the window regains focus, as well as
            // once in onCreate.
            setupWindowFlags(this, window, forceFullscreen = true)
    }

    override fun onDocumentOpened(document: Document) {
        super.onDocumentOpened(document)

        viewModel.initPdf(intent, count = document.GetPageCount())

        if (Config.ENABLE_COMPOSE_SELECTION) {
            pdfSelectionBtn = createPdfSelectionButton()
            val params = createPdfSelectionBtnParams()
            with(findViewById<PdfBar>(R.id.pdf_top_bar)) {
                // Appending at index childCount puts the button last among the bar's children, so
                // it is drawn above the others.
                addView(pdfSelectionBtn, childCount, params)
                // The button's top margin places it outside the bar's own bounds, so clipping is
                // turned off to keep it visible.
                clipChildren = false

                val spacing = resources.getDimensionPixelSize(R.dimen.spacing_half)
                // Add button directly below PDF bar
                viewTreeObserver.addOnDrawListener {
                    // Example: spacing 8, bar y 0, height 120 gives 128; if the bar moves to y
                    // -120 the margin becomes 8, so the button follows the bar.
                    val newMarginTop = spacing + this.y.toInt() + height
                    // Layout is requested only when the margin really changes, so a redraw does
                    // not trigger another layout on every frame.
                    if (newMarginTop != params.topMargin) {
                        params.topMargin = newMarginTop
                        pdfSelectionBtn?.requestLayout()
                    }
                }
            }
        }
    }

    private fun createPdfSelectionButton(): View = PdfAddButton(this).apply {
        // Starts in the state the view model holds for the page shown when the document opens.
        isSelected = viewModel.isPageSelected(pdfLayout.PDFGetCurrPage())
        // After a page tap the button reads the state back from the view model instead of using
        // the tapped value directly.
        onPageSelectedListener = {
            val pageNo = pdfLayout.PDFGetCurrPage()
            viewModel.setPageSelected(pageNo, selected = it)
            pdfSelectionBtn?.isSelected = viewModel.isPageSelected(pageNo)
        }
        // Selecting the whole document sets the button straight to the passed value.
        onDocumentSelectedListener = {
            viewModel.setPdfSelected(selected = it)
            pdfSelectionBtn?.isSelected = it
        }
    }

    private fun createPdfSelectionBtnParams() = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END)

    override fun OnPDFPageChanged(pageno: Int) {
        super.OnPDFPageChanged(pageno)

        // Keeps the button in step with the newly shown page.
        pdfSelectionBtn?.isSelected = viewModel.isPageSelected(pageno)
    }
}
