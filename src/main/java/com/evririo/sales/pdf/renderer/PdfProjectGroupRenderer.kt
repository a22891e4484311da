/*
 * Renders one landscape page for a product group. For each part it fetches the part's first image,
 * center-crops it into a column cell, and writes header/value pairs below it until a line budget
 * is used up. It then draws the company logo, rasterized to JPEG, in the bottom-right corner and a
 * filled "References" bar near the top-left. Image loading and bounds come from the
 * ImagePdfPartRenderer base, and addPages creates exactly the one page that pageCount reports.
 */
package com.evririo.sales.pdf.renderer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.evririo.pdf.ImagePdfPartRenderer
import com.evririo.pdf.PdfSize
import com.evririo.pdf.RenderContext
import com.evririo.pdf.addContent
import com.evririo.pdf.breakLines
import com.evririo.pdf.clipRect
import com.evririo.pdf.drawRect
import com.evririo.pdf.newPage
import com.evririo.pdf.useMatrix
import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.pdf.ProductGroupSelectionPart
import com.radaee.pdf.Document
import com.radaee.pdf.Matrix
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.abs
import kotlin.math.min

class PdfProjectGroupRenderer(
    val item: ProductGroupSelectionPart
) : ImagePdfPartRenderer() {
    private val pageSize = PdfSize.A4_LAND
    private var compressImage = false

    /**
     * Adds up the file size of each part's first image. A part with no images falls back to the
     * empty path, and each size goes through toInt before summing.
     */
    override fun expectedSize(): Long {
        return item.parts.map { it.images.firstOrNull() ?: "" }.sumOf { expectedSize(it).toInt() }.toLong()
    }

    private fun expectedSize(imgPath: String): Long {
        // Uses the size recorded in the file list when there is an entry, otherwise the length of
        // the local file.
        return FileListData.getEntry(imgPath)?.size ?: AppData.getFile(imgPath).length()
    }

    override fun pageCount(): Int = 1 // This should be the same as the number of pages added in addPages
    override fun addPages(
        document: Document,
        context: RenderContext
    ) {
        // The context is only available here, so its compression flag is copied onto the instance
        // before any part is rendered.
        compressImage = context.compressResources
        val page = document.newPage(pageSize)

        val headerColor = ContextCompat.getColor(context.context, R.color.colorAccent)
        val textColor = ContextCompat.getColor(context.context, R.color.black)

        val font = page.AddResFont(context.bodyFont)

        page.addContent {
            val content = this
            // Draw each part's image in a row with some spacing between them
            item.parts.forEachIndexed { i, part ->
                val imgPath = part.images.firstOrNull() ?: ""

                // The page is split into three columns. For example, with a width of 842 points,
                // layoutWidth = (842 - 64 - 32) / 3 ≈ 248.7. The image cell is half of
                // layoutHeight tall.
                val availableHeight = pageSize.height - MARGIN * 2 - IMG_MARGIN * 2
                val layoutHeight = (availableHeight / 2) - LABEL_HEIGHT
                val availableWidth = pageSize.width - MARGIN * 2 - MARGIN_BETWEEN * 2
                val layoutWidth = availableWidth / 3

                val imgBox = PdfSize.Size(layoutWidth, layoutHeight / 2)

                // runBlocking holds the rendering thread until the file is ready, because addPages
                // is not a suspend function.
                val imgFile = downloadFile(imgPath)

                val metrics = getImageBounds(imgFile)
                val pdfImage = loadImage(document, imgFile, imgBox).let { page.AddResImage(it) }

                // Image cell in the upper part of the page
                val imgRect = RectF(
                    MARGIN + (imgBox.width + MARGIN_BETWEEN) * i,
                    pageSize.height - MARGIN - imgBox.height - LABEL_HEIGHT,
                    MARGIN + (imgBox.width + MARGIN_BETWEEN) * i + imgBox.width,
                    pageSize.height - MARGIN - imgBox.height - LABEL_HEIGHT + imgBox.height,
                )

                // Center-crop the image into its cell
                val imgMatrix = centerCropMatrix(metrics, imgRect)
                // The clip is set between GSSave and GSRestore so it only affects this image;
                // without the restore, every later drawing would be clipped to this cell.
                content.GSSave()
                content.clipRect(imgRect)
                content.useMatrix(imgMatrix) {
                    DrawImage(pdfImage)
                }
                content.GSRestore()

                // Draw label below image
                val textTop = pageSize.height - MARGIN - imgBox.height - 14f - 8 - LABEL_HEIGHT
                // The budget is counted in 14-point lines: the space from textTop down to the
                // bottom margin plus one label height, divided by the font size.
                val contentLayoutHeight = (textTop - MARGIN - LABEL_HEIGHT) / 14
                content.TextBegin()

                content.TextMove(MARGIN + (imgBox.width + MARGIN_BETWEEN) * i, textTop)
                content.TextSetFont(font, 14f)
                content.TextSetLeading(16.1f)
                var line = 0f

                // Draw header/value pairs until the available height is used up
                for(i in 0 until min(part.values.size, part.headers.size)) {
                    val header = part.headers[i]
                    val value = part.values[i]
                    if(header.isEmpty() || value.isEmpty()) {
                        continue
                    }
                    // Only the first line of the value is kept, trimmed and wrapped with
                    // breakLines(50).
                    val wrappedValue = value.substringBefore("\n").trim().breakLines(50)
                    // Each pair uses its wrapped lines plus a header line and a blank line, scaled
                    // by 1.15 (16.1 leading / 14 font size). For example, a two-line value adds (2
                    // + 2) * 1.15 = 4.6. Once the total exceeds the budget, the text block is
                    // closed and rendering moves on to the next part.
                    line += (wrappedValue.lines().size + 2) * 1.15f
                    if (line > contentLayoutHeight.toInt()) {
                        content.TextEnd()
                        return@forEachIndexed
                    }

                    content.SetFillColor(headerColor)
                    content.DrawText(header)
                    content.TextNextLine()
                    content.SetFillColor(textColor)
                    content.DrawText(wrappedValue)
                    content.TextNextLine()
                    content.TextNextLine()
                }
                content.TextEnd()
            }

            // Draw the company logo at the bottom right corner
            ContextCompat.getDrawable(context.context, R.drawable.company_logo)?.let { logo ->
                val logoBitmap = logo.toBitmap()

                // Scale the logo to fill LOGO_HEIGHT
                val logoWidth = logoBitmap.width * LOGO_HEIGHT / logoBitmap.height

                // Render the logo at 4x resolution
                val realHeight = LOGO_HEIGHT * 4f
                val bitmap = Bitmap.createBitmap((logoWidth * 4f).toInt(), realHeight.toInt(), Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE) // JPEG has no transparency, give the PDF a white background
                val canvas = Canvas(bitmap)
                val src = Rect(0, 0, logoBitmap.width, logoBitmap.height)
                val dst = Rect(0, 0, bitmap.width, bitmap.height)
                canvas.drawBitmap(logoBitmap, src, dst, null)

                // Convert bitmap to ByteArray
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
                val imageBytes = baos.toByteArray()
                // The JPEG bytes are embedded as a page image resource.
                val pdfImage = page.AddResImage(document.NewImageByMem(imageBytes, baos.size()))
                val logoLeft = pageSize.width - MARGIN - logoWidth
                // The matrix maps the image onto a logoWidth × LOGO_HEIGHT box whose lower-left
                // corner sits at (logoLeft, MARGIN). PDF coordinates start at the bottom-left, so
                // this places the logo in the bottom-right corner.
                content.useMatrix(Matrix(logoWidth, LOGO_HEIGHT, logoLeft, MARGIN)) {
                    DrawImage(pdfImage)
                }
            }

            // Draw the "References" header
            val headerBottom = pageSize.height - LABEL_HEIGHT - MARGIN_BETWEEN
            val headerLeft = 0f
            val headerRight = pageSize.width / 6
            // The bar runs from the page's left edge to a sixth of its width and sits
            // MARGIN_BETWEEN below the top edge.
            val rect = RectF(headerLeft, headerBottom, headerRight, headerBottom + LABEL_HEIGHT)
            content.drawRect(rect, headerColor)
            content.TextBegin()
            content.TextSetLeading(18f)
            content.TextSetFont(font, 18f)
            content.SetFillColor(Color.WHITE)
            val referencesSize = content.TextGetSize(font, "References", 18f, 18f, 1f, 1f)
            // The label is centered horizontally by its measured width. Vertically, 0.75 of its
            // measured height is used as the glyph height.
            content.TextMove(headerLeft + (headerRight - headerLeft) / 2 - referencesSize[0] / 2f, headerBottom + LABEL_HEIGHT / 2f - abs(referencesSize[1] * 0.75f) / 2f)
            content.DrawText("References")
            content.TextEnd()
        }
        page.Close()
    }

    /**
     * Blocks until FileListData has the file available locally and returns it.
     */
    private fun downloadFile(path: String): File {
        return runBlocking {
            FileListData.prepareFile(path)
        }
    }

    /**
     * All values are in PDF points.
     */
    companion object {
        private const val MARGIN = 32f
        private const val MARGIN_BETWEEN = 16f
        private const val LOGO_HEIGHT = 40f
        private const val LABEL_HEIGHT = 40f
        private const val IMG_MARGIN = 10f
    }
}
