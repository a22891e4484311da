/*
 * Lays out a block of plain text on A4 portrait PDF pages: the text is wrapped at 85 characters,
 * split into lines and grouped 38 lines to a page. pageCount, addPages and expectedSize all read
 * the same lazily built line list, so the page count always matches the number of pages drawn.
 * Each page opens one text object, sets font, leading and fill colour, moves to the top-left
 * margin and draws its chunk as one newline-joined string.
 */
package com.evririo.sales.pdf.renderer

import com.evririo.pdf.PdfPartRenderer
import com.evririo.pdf.PdfSize
import com.evririo.pdf.RenderContext
import com.evririo.pdf.addContent
import com.evririo.pdf.breakLines
import com.evririo.pdf.newPage
import com.evririo.pdf.use
import com.radaee.pdf.Document

class PdfTextRenderer(text: String) : PdfPartRenderer {
    companion object {
        const val MAX_LINE_CHARS = 85
        const val MAX_PAGE_LINES = 38
    }

    /**
     * Built once, on the first call to pageCount, addPages or expectedSize.
     */
    private val lines by lazy {
        text.breakLines(MAX_LINE_CHARS).lines()
    }

    /**
     * For example, 40 lines give (40 + 37) / 38 = 2 pages, matching the chunks of 38 and 2 drawn
     * below.
     */
    override fun pageCount() = (lines.size + MAX_PAGE_LINES - 1) / MAX_PAGE_LINES

    override fun addPages(
        document: Document,
        context: RenderContext,
    ) {
        // chunked leaves the last chunk shorter when the line count isn't a multiple of 38, which
        // is why pageCount rounds up.
        lines.chunked(MAX_PAGE_LINES).forEach { lines ->
            addPage(document, context, lines.joinToString("\n"))
        }
    }

    private fun addPage(
        document: Document,
        context: RenderContext,
        text: String,
    ) {
        val size = PdfSize.A4_PORT
        document.newPage(size).use { page ->
            page.addContent {
                // Margins are a twelfth of the page width and an eighteenth of its height.
                val xMargin = size.width / 12f
                val yMargin = size.height / 18f
                val font = page.AddResFont(context.bodyFont)
                TextBegin()
                // The leading of 24 sets the distance between successive lines of the joined
                // chunk.
                TextSetLeading(24f)
                TextSetFont(font, 16f)
                // ARGB 0xDE000000
                SetFillColor(-570425344)
                // PDF y grows upward from the bottom, so the start point is the top edge less the
                // margin and one 16-unit font size, putting the first baseline inside the top
                // margin.
                TextMove(
                    xMargin,
                    size.height - 16f - yMargin,
                )
                DrawText(text)
                TextEnd()
            }
        }
    }

    /**
     * Counts only characters of the wrapped lines; the line breaks added between them are not
     * included.
     */
    override fun expectedSize(): Long {
        return lines.sumOf { it.length.toLong() }
    }
}
