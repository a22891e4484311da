/*
 * Renders an image selection part into one PDF page of the context's preferred size, filling the
 * page with the image center-cropped. expectedSize takes the size from the file list entry and
 * falls back to the local file's length. addPages first blocks until the file is local, then loads
 * and draws it.
 */
package com.evririo.sales.pdf.renderer

import android.graphics.RectF
import com.evririo.pdf.ImagePdfPartRenderer
import com.evririo.pdf.RenderContext
import com.evririo.pdf.addContent
import com.evririo.pdf.newPage
import com.evririo.pdf.use
import com.evririo.pdf.useMatrix
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.pdf.ImageSelectionPart
import com.radaee.pdf.Document
import kotlinx.coroutines.runBlocking
import java.io.File

class ImageSelectionPartRenderer(
    private val part: ImageSelectionPart
) : ImagePdfPartRenderer() {

    override fun expectedSize(): Long {
        return FileListData.getEntry(part.file)?.size
            ?: AppData.getFile(part.file).length()
    }

    override fun addPages(document: Document, context: RenderContext) {
        val pdfSize = context.preferredSize
        val compressResources = context.compressResources
        document.newPage(pdfSize).use { page ->
            page.addContent {
                val file = downloadFile(part.file)
                // Passes the page size as the load target only when resource compression is
                // requested, and null otherwise.
                val targetSize = if (compressResources) pdfSize else null
                val bounds = getImageBounds(file)
                // If the image fails to load, the page is left without drawn content.
                val image = loadImage(document, file, targetSize) ?: return@addContent
                val imageResource = page.AddResImage(image)
                val targetRect = RectF(0f, 0f, pdfSize.width, pdfSize.height)
                useMatrix(centerCropMatrix(bounds, targetRect)) {
                    DrawImage(imageResource)
                }
            }
        }
    }

    // Blocks until the file is available locally.
    private fun downloadFile(path: String): File {
        // runBlocking bridges the suspending prepareFile into this synchronous render path,
        // holding the calling thread until it returns.
        return runBlocking {
            FileListData.prepareFile(path)
        }
    }

    override fun pageCount(): Int = 1
}
