/*
 * A selected PDF file whose page defaults to PdfSelection.ALL_PAGES rather than to a page number.
 */
package com.evririo.sales.pdf

data class PdfSelectionPart(
    override val file: String,
    val name: String,
    val thumb: String,
    val page: Int = PdfSelection.ALL_PAGES
) : SelectionPart
