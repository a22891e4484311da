/*
 * Groups the Android context, title and body fonts, preferred PdfSize, resource compression flag
 * and named variables into one value.
 */
package com.evririo.pdf

import android.content.Context
import com.radaee.pdf.Document

data class RenderContext(
    val context: Context,
    val titleFont: Document.DocFont,
    val bodyFont: Document.DocFont,
    val preferredSize: PdfSize.Size,
    val compressResources: Boolean,
    val variables: Map<String, Any>,
)
