package com.evririo.pdf

import com.radaee.pdf.Document
import java.io.FileNotFoundException

/**
 * Callers sum pageCount() for progress before calling addPages.
 */
interface PdfPartRenderer {
    /**
     * Adds the part's pages to the document.
     */
    @Throws(FileNotFoundException::class, InterruptedException::class)
    fun addPages(document: Document, context: RenderContext)

    /**
     * Page count of the part
     */
    fun pageCount(): Int

    fun expectedSize(): Long
}
