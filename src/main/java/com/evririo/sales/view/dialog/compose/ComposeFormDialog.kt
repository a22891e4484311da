/*
 * Shows a form for turning the current PdfSelection into a PDF file, with an optional cover, a
 * title, and checkboxes for compression and grouping. onViewCreated builds the cover picker and
 * wires the listeners. selectedCover is the shared state: addCoverOptions or selectCover set it,
 * and enableCoverSelect and startCompose read it. On compose, startCompose builds the renderer
 * list, picks an unused file name in Application.pdfDir, passes the work to MainActivity and
 * records the document through DocumentData. The dialog and the overlay fragments are then
 * removed.
 */
package com.evririo.sales.view.dialog.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.forEach
import androidx.fragment.app.DialogFragment

import com.evririo.kutils.OverlayFragment
import com.evririo.kutils.extention.getTextString
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.sales.Application
import com.evririo.sales.Constants
import com.evririo.sales.MainActivity
import com.evririo.sales.R
import com.evririo.sales.data.ComposedDocumentInfo
import com.evririo.sales.data.DocumentData
import com.evririo.sales.data.UserData
import com.evririo.sales.pdf.PdfCover
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.pdf.ProductSelectionPart
import com.evririo.sales.pdf.renderer.PdfCoverRenderer
import com.evririo.sales.util.MaterialButtonEnd
import com.evririo.sales.util.glide.setImageAsync
import com.google.android.material.textfield.TextInputEditText

import java.io.File
import java.util.Date
import java.util.UUID

open class ComposeFormDialog : OverlayFragment() {

    var onCloseAction = { }
    var onConfirmAction = { }

    /**
     * Stays null when no cover source returns anything. With exactly one cover it is set directly
     * and no picker views are created.
     */
    private var selectedCover: PdfCover? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_compose_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // add covers
        addCoverOptions(requireView().findViewById(R.id.compose_covers_list))
        // Must run after addCoverOptions, because that call is what sets selectedCover.
        requireView().findViewById<AppCompatCheckBox>(R.id.compose_include_cover).setVisibleIf(selectedCover != null)
        // The list only gets children when there are two or more covers, so the picker stays
        // hidden for zero or one cover.
        requireView().findViewById<LinearLayout>(R.id.compose_covers_layout).setVisibleIf(requireView().findViewById<LinearLayout>(R.id.compose_covers_list).childCount != 0)
        requireView().findViewById<AppCompatCheckBox>(R.id.compose_include_cover).setOnCheckedChangeListener { _, isChecked ->
            enableCoverSelect(isChecked)
        }

        // clear focus on click outside
        requireView().findViewById<LinearLayout>(R.id.compose_layout).setOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.compose_text_title).hideKeyboard()
            requireView().findViewById<TextInputEditText>(R.id.compose_text_title).clearFocus()
        }

        // Only show the reference option layout if some product is included.
        val containsProduct = PdfSelection.getSelection().any { it is ProductSelectionPart }
        // Grouped renderers are only useful when products are present; startCompose reads this
        // checkbox to choose the grouped renderers.
        requireView().findViewById<AppCompatCheckBox>(R.id.compose_reference_layout).setVisibleIf(containsProduct)

        // onclick
        requireView().findViewById<TextView>(R.id.compose_btn_close).setOnClickListener{
            removeTopFragment()
        }

        // startCompose runs first while the view still exists, because it reads every input
        // through requireView before the fragments are torn down.
        requireView().findViewById<MaterialButtonEnd>(R.id.compose_btn_compose).setOnClickListener{
            startCompose()
            requireActivity().supportFragmentManager.findFragmentByTag("compose_dialog")
                ?.let { (it as? DialogFragment)?.dismiss() }
            removeAllFragments()
        }
    }

    private fun addCoverOptions(container: ViewGroup) {
        // CMS covers take precedence. Local covers are used only when the CMS list is empty.
        val coverOptions = PdfCover.getCmsCovers().ifEmpty { PdfCover.getLocalCovers(container.context) }
        // For example, one cover is selected silently with no picker, and zero covers leaves
        // selectedCover null.
        if (coverOptions.size < 2) {
            selectedCover = coverOptions.firstOrNull()
            return
        }
        coverOptions.forEach { cover ->
            LayoutInflater.from(container.context).inflate(R.layout.dialog_compose_form_cover, container, false).apply {
                findViewById<ImageView>(R.id.compose_cover_image).setImageAsync(cover.thumb)
                findViewById<ImageView>(R.id.compose_cover_image).contentDescription = cover.name
                setOnClickListener {
                    selectCover(cover)
                }
                // The tag holds the cover so that selectCover and enableCoverSelect can match each
                // view against selectedCover by equality.
                tag = cover
            }.also {
                container.addView(it)
            }
        }
        // select first cover
        container.getChildAt(0)?.performClick()
    }

    private fun enableCoverSelect(enable: Boolean){
        // Disabling dims the picker to 30% opacity and clears the highlight, but keeps
        // selectedCover. Re-enabling restores the highlight on the same cover.
        requireView().findViewById<LinearLayout>(R.id.compose_covers_layout).alpha = if(enable) 1f else 0.3f
        requireView().findViewById<LinearLayout>(R.id.compose_covers_list).forEach {
            it.isEnabled = enable
            it.isSelected = enable && selectedCover == it.tag
        }
    }

    private fun selectCover(newSelectedCover: PdfCover){
        selectedCover = newSelectedCover
        requireView().findViewById<LinearLayout>(R.id.compose_covers_list).forEach {
            it.isSelected = it.tag == newSelectedCover
        }
    }

    /**
     * Open so subclasses can replace how a document is composed.
     */
    protected open fun startCompose() {
        val includeCover = requireView().findViewById<AppCompatCheckBox>(R.id.compose_include_cover).isChecked
        val compress = requireView().findViewById<AppCompatCheckBox>(R.id.compose_compress_document).isChecked
        val documentTitle = requireView().findViewById<TextInputEditText>(R.id.compose_text_title).getTextString()
        val groupExtras = requireView().findViewById<AppCompatCheckBox>(R.id.compose_reference_layout).isChecked
        var pdfRenderers = if(groupExtras) PdfSelection.getPartRendererGrouped() else PdfSelection.getPartRenderers()
        val composedDate = Date()

        // A cover page is added only when a cover exists and the include checkbox is ticked.
        selectedCover?.let { selectedCover ->
            if(includeCover){
                val dateFormatted = Constants.DATE_FORMAT_LONG.format(composedDate)
                val coverRenderer = PdfCoverRenderer(documentTitle, dateFormatted, selectedCover)
                // The cover renderer goes first in the list. It receives the raw documentTitle,
                // which may be blank even when the file name below uses a generated title.
                pdfRenderers = listOf(coverRenderer) + pdfRenderers
            }
        }

        // A blank title falls back to the user name plus a timestamp.
        val title = documentTitle.ifBlank { generateTitle() }

        val outFile = File(Application.pdfDir, getFileName(title))
        (activity as? MainActivity)?.startPdfGenerator(pdfRenderers, outFile, compress)

        val composedInfo = ComposedDocumentInfo(null, outFile.absolutePath, UUID.randomUUID().toString(), 0, composedDate, title)
        DocumentData.onPdfComposed(composedInfo)
    }

    private fun getFileName(title: String): String{
        // Drops a trailing .pdf and every character that is not a space or word character. For
        // example, "Offer: Q1.pdf" becomes "Offer Q1".
        val safeTitle = title.removeSuffix(".pdf").replace(Regex("[^ \\w]"), "")
        var iteration = 1
        var outFileName = "$safeTitle.pdf"
        // If "Offer Q1.pdf" exists, this tries "Offer Q1 (1).pdf", then "Offer Q1 (2).pdf", and so
        // on until it finds a free name.
        while (File(Application.pdfDir, outFileName).exists()) {
            outFileName = "$safeTitle ($iteration).pdf"
            iteration++
        }
        return outFileName
    }

    private fun generateTitle(): String {
        val dateFormatted = Constants.DATE_TIME_FORMAT_LONG.format(Date())
        // Every space becomes an underscore, including any spaces the date format produces.
        return "${UserData.name}_$dateFormatted".replace(" ", "_")
    }
}
