package com.evririo.sales.pdf.renderer

import com.evririo.pdf.PdfPartRenderer
import com.evririo.pdf.RenderContext
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.pdf.PdfSelectionPart
import com.radaee.pdf.Document

/**
 * Copies pages from a stored PDF. page == -1 means all pages.
 */
class PdfSelectionPartRenderer(private val part: PdfSelectionPart) : PdfPartRenderer {
    private val pageCount: Int by lazy { srcDocument.GetPageCount() }

    /**
     * The source is opened on first use, without a password, and closed once its pages are
     * imported or counted for a one-page estimate.
     */
    private val srcDocument: Document by lazy {
        Document().also {
            it.Open(AppData.getFilePath(part.file), null)
        }
    }

    override fun pageCount() = if (part.page == PdfSelection.ALL_PAGES) pageCount else 1

    override fun addPages(document: Document, context: RenderContext) {
        val impContext = document.ImportStart(srcDocument)
        try {
            if (part.page == PdfSelection.ALL_PAGES) {
                for (p in 0 until pageCount) {
                    document.ImportPage(impContext, p, Int.MAX_VALUE)
                }
            } else {
                document.ImportPage(impContext, part.page, Int.MAX_VALUE)
            }
        } finally {
            // The import context is destroyed and the source closed even if an import throws.
            impContext.Destroy()
            srcDocument.Close()
        }
    }

    override fun expectedSize(): Long {
        val size = expectedSize(part.file)
        // For one page, the estimate is the file size ÷ page count. For example, a 10 MB, 5-page
        // file gives 2 MB.
        return if (part.page != PdfSelection.ALL_PAGES) size / pageCount.also { srcDocument.Close() } else size
    }

    private fun expectedSize(filePath: String): Long {
        return FileListData.getEntry(filePath)?.size ?: AppData.getFile(filePath).length()
    }

}
