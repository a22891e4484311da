/*
 * Holds one PDF's identity and maps page taps onto the shared PdfSelection, where each entry
 * covers either one page or the whole file. One of the initPdf overloads must run before any other
 * call, because pdfUri is lateinit and reading it earlier throws. Entries are matched to this PDF
 * by the URI path.
 */
package com.evririo.sales.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.pdf.PdfSelectionPart
import com.evririo.sales.pdf.SelectionPart
import java.io.File

class PdfViewModel : ViewModel() {
    private lateinit var pdfUri: Uri
    private var pdfTitle: String? = null
    private var pdfThumb: String? = null
    private var pageCount: Int = -1

    private val pdfPath: String
        get() = pdfUri.path ?: ""

    fun initPdf(intent: Intent, count: Int) {
        this.pageCount = count
        // An Intent without data falls back to Uri.EMPTY.
        pdfUri = intent.data ?: Uri.EMPTY
        pdfTitle = intent.getStringExtra("evririo.extra.title")
        pdfThumb = intent.getStringExtra("evririo.extra.thumb")
    }

    fun initPdf(uri: Uri, title: String, thumb: String, count: Int) {
        this.pageCount = count
        pdfUri = uri
        pdfTitle = title
        pdfThumb = thumb
    }

    fun isPageSelected(page: Int): Boolean {
        return PdfSelection.getSelection().any {
            // A whole-file entry counts as selecting every page.
            it is PdfSelectionPart && it.file == pdfPath && (it.page == page || it.page == PdfSelection.ALL_PAGES)
        }
    }

    fun setPageSelected(page: Int, selected: Boolean) {
        if (!selected) {
            val wholeSelected = PdfSelection.getSelection().any {
                it is PdfSelectionPart && it.file == pdfPath && it.page == PdfSelection.ALL_PAGES
            }
            // Deselecting one page of a wholly selected file replaces the whole-file entry with
            // one entry for each other page. For example, with 3 pages and page 1 cleared, entries
            // for pages 0 and 2 are added.
            PdfSelection.setSelected(createSelection(PdfSelection.ALL_PAGES), false)
            // The other pages stay selected as separate entries.
            if (wholeSelected) for (p in 0 until pageCount) if (p != page) PdfSelection.setSelected(createSelection(p), true)
        }
        // Page 0 of a one-page PDF is stored as the whole-file entry, so per-page and whole-file
        // selection stay the same thing.
        val index = if (page == 0 && pageCount == 1) PdfSelection.ALL_PAGES else page
        PdfSelection.setSelected(createSelection(index), selected)
    }

    fun setPdfSelected(selected: Boolean) {
        val selection = PdfSelection.selectionData
        val selectionList = selection.value as? MutableList<SelectionPart> ?: ArrayList()
        // All entries for this file, single pages or whole, are dropped first, so at most one
        // whole-file entry remains.
        selectionList.removeAll { it is PdfSelectionPart && it.file == pdfPath }
        if (selected) selectionList.add(createSelection(PdfSelection.ALL_PAGES))
        // Assigning the value again notifies observers, even when the same list was changed in
        // place.
        selection.value = selectionList
    }

    private fun createSelection(pageIndex: Int): SelectionPart {
        val pathClean = pdfPath
        // The title falls back to the file name without its extension, and the thumbnail falls
        // back to the file path when it is missing or blank.
        val titleClean = pdfTitle ?: File(pdfPath).nameWithoutExtension
        val thumbClean = pdfThumb?.takeIf { it.isNotBlank() } ?: pathClean
        return PdfSelectionPart(pathClean, titleClean, thumbClean, pageIndex)
    }
}
