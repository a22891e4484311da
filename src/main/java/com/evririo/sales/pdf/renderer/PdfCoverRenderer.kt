/*
 * Renders one cover page into a PDF document: the image at cover.path fills the page, and a
 * wrapped title and a subtitle are drawn over it. expectedSize estimates the source size before
 * rendering. addPages prepares the file by blocking on FileListData, decodes it into a bitmap, and
 * takes the page size from the bitmap's dimensions. It then draws the image and the text inside
 * one content block. In both methods, paths containing "://" are read as URIs and other paths as
 * local content files.
 */
package com.evririo.sales.pdf.renderer

import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.RectF
import android.net.Uri
import android.util.Log

import com.evririo.pdf.ImagePdfPartRenderer
import com.evririo.pdf.PdfSize
import com.evririo.pdf.RenderContext
import com.evririo.pdf.addContent
import com.evririo.pdf.breakLines
import com.evririo.pdf.newPage
import com.evririo.pdf.use
import com.evririo.pdf.useMatrix
import com.evririo.sales.Application
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.pdf.PdfCover
import com.radaee.pdf.Document

import java.io.File

import kotlinx.coroutines.runBlocking

class PdfCoverRenderer(
    val title: String,
    val subtitle: String,
    val cover: PdfCover
) : ImagePdfPartRenderer() {
    override fun pageCount(): Int = 1

    /**
     * Any exception during the lookup gives 0, so a missing cover only lowers the estimate and
     * does not stop the render.
     */
    override fun expectedSize(): Long =
        try {
            // Bare paths are content files, as in addPages; their size comes from the file list
            // or the downloaded file.
            if (!cover.path.contains("://")) {
                FileListData.getEntry(cover.path)?.size ?: AppData.getFile(cover.path).length()
            } else Application.INSTANCE.contentResolver.openInputStream(Uri.parse(cover.path))?.use {
                it.available().toLong()
            } ?: 0
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Cover not available for file size prediction")
            0
        }

    override fun addPages(document: Document, context: RenderContext) {
        // Blocks until the file is prepared, so the stream opened below can read it.
        val file = downloadFile(cover.path)
        // Paths with a scheme are parsed as URIs, and bare paths are the downloaded local files.
        val uri = if (cover.path.contains("://")) Uri.parse(cover.path) else Uri.fromFile(file)
        val bitmap = context.context.contentResolver.openInputStream(uri).use {
            BitmapFactory.decodeStream(it)
        }
        // If the stream cannot be decoded, bitmap is null, so the page uses PdfSize.DEFAULT and
        // gets only the text.
        val size = bitmap?.let {
            PdfCover.getPreferredSize(it.width, it.height)
        } ?: PdfSize.DEFAULT
        val coverRect = RectF(0f, 0f, size.width, size.height)
        val page = document.newPage(size)
        page.use {
            page.addContent {
                if(bitmap != null) {
                    val size = if(!context.compressResources) null else size
                    val coverImage = it.AddResImage(
                        loadImage(
                            document,
                            bitmap,
                            size,
                            true
                        ))
                    val coverBitmapRect = Point(bitmap.width, bitmap.height)

                    // The matrix is built from the bitmap's pixel size and the page rectangle, and
                    // is applied around the image draw only.
                    useMatrix (centerCropMatrix(coverBitmapRect, coverRect)) {
                        DrawImage(coverImage)
                    }
                }

                val font = page.AddResFont(context.titleFont)

                val wrappedTitle = title.breakLines(24)

                TextBegin()
                TextSetLeading(32f)
                TextSetCharSpace(0f)
                TextSetWordSpace(0f)
                SetFillColor(cover.textColor)
                TextSetFont(font, 32f)

                val wTitleSize = TextGetSize(font, wrappedTitle, 32f, 32f, 0f, 0f)
                // Places the title block so that its right edge sits 32 units from the page's
                // right edge; a 600-wide page with a 200-wide title starts at x 368.
                TextMove(size.width - wTitleSize[0] - 32f, -wTitleSize[1] + 32f)
                DrawText(wrappedTitle)

                val subtitleSize = TextGetSize(font, subtitle, 14f, 14f, 0f, 0f)
                // The move is relative to the title's start, so the subtitle's right edge ends 10
                // units short of the title's right edge; a 200-wide title and an 80-wide subtitle
                // give a shift of 110.
                TextMove((wTitleSize[0] - subtitleSize[0]) - 10, -32f)
                TextSetFont(font, 14f)
                DrawText(subtitle)

                TextEnd()
            }
        }
    }

    /**
     * Blocks the calling thread until prepareFile's coroutine completes.
     */
    private fun downloadFile(path: String): File =
        runBlocking {
            FileListData.prepareFile(path)
        }
}
