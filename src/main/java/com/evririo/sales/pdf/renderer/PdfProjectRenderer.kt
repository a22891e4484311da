/*
 * Builds one landscape A4 page for a product selection, with up to five images on the left half, a
 * title and header/value text on the right, and a logo in the bottom-right corner. addPages
 * creates the page and does all drawing inside addContent. Each image is fetched with
 * downloadFile, loaded by the inherited loadImage, then center-cropped into a clipped slot.
 * expectedSize estimates output size from the first five image files.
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
import com.evririo.pdf.newPage
import com.evririo.pdf.useMatrix
import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.pdf.ProductSelectionPart
import com.radaee.pdf.Document
import com.radaee.pdf.Matrix
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import kotlinx.coroutines.runBlocking

class PdfProjectRenderer(val item: ProductSelectionPart) : ImagePdfPartRenderer() {
    private var compressImage: Boolean = false
    private val pageSize = PdfSize.A4_LAND

    override fun expectedSize(): Long {
        // Takes the first five paths whether or not they have a file list entry, while addPages
        // filters on the entry first, so the two can count different files.
        return item.images
            .take(5).sumOf { expectedSize(it).toInt() }.toLong()
    }

    private fun expectedSize(imgPath: String): Long {
        // Prefers the size recorded in the file list and falls back to the length of the local
        // file.
        return FileListData.getEntry(imgPath)?.size ?: AppData.getFile(imgPath).length()
    }

    /**
     * Blocks the calling thread until prepareFile returns the file.
     */
    private fun downloadFile(imgPath: String): File = runBlocking {
        return@runBlocking FileListData.prepareFile(imgPath)
    }


    override fun pageCount(): Int = 1


    override fun addPages(document: Document, context: RenderContext) {
        compressImage = context.compressResources

        val page = document.newPage(pageSize)

        page.addContent {
            // Slot positions below follow the index in this filtered list, not in item.images.
            val images = item.images.filter { FileListData.getEntry(it) != null }.take(5)
            // The image area is the page height minus both margins and 20 more, and half of the
            // width inside the margins.
            val imgAreaHeight = pageSize.height - MARGIN * 2 - 20f
            val imgAreaWidth = (pageSize.width - MARGIN * 2) / 2f
            // Index 0 overwrites this before use, so it only matters when the first image fails to
            // load and later rows step down from here.
            var imgY = pageSize.height - MARGIN - imgAreaHeight / 2f

            images
                .forEachIndexed { index, imgPath ->
                    val imgMaxSize = if (index == 0)
                        PdfSize.Size(imgAreaWidth, imgAreaHeight / 2f)
                    else
                        PdfSize.Size(
                            (imgAreaWidth - IMG_MARGIN) / 2f,
                            imgAreaHeight / 4F
                        )
                    val imgFile = downloadFile(imgPath)
                    // Bounds come from the file itself and drive the crop matrix below.
                    val imgBounds = getImageBounds(imgFile)
                    // A null result draws nothing, but later indexes keep their slots, leaving a
                    // gap.
                    loadImage(document, imgFile, imgMaxSize)?.let { img ->
                        val imgId = page.AddResImage(img)

                        val imgX: Float
                        // With y measured from the bottom, index 0 sits at the top and each odd
                        // index starts a new row at the left, one slot height plus IMG_MARGIN
                        // lower. Each even index sits to the right in that row, so indexes 1 and 2
                        // form one row and 3 and 4 the next.
                        if (index == 0) {
                            imgX = MARGIN
                            imgY = pageSize.height - MARGIN - imgMaxSize.height
                        } else if (index % 2 == 1) { // odd
                            imgX = MARGIN
                            imgY -= IMG_MARGIN + imgMaxSize.height
                        } else { // even
                            imgX = MARGIN + imgMaxSize.width + IMG_MARGIN
                        }

                        val imgTo = RectF(imgX, imgY, imgX + imgMaxSize.width, imgY + imgMaxSize.height)
                        val matrix = centerCropMatrix(imgBounds, imgTo)
                        // Saving and restoring the graphics state keeps this clip and matrix from
                        // affecting the next image or the text.
                        GSSave()
                        clipRect(imgTo)
                        useMatrix(matrix) {
                            DrawImage(imgId)
                        }
                        GSRestore()

                    }
                }


            // The first value is the title, so item.values must not be empty.
            val title = item.values[0].breakLines(44).trim()
            val titleFont = page.AddResFont(context.titleFont)

            val titleX = pageSize.width / 2f + MARGIN
            val titleY = pageSize.height - MARGIN - 20f - 8

            TextBegin()
            TextMove(titleX, titleY)
            TextSetFont(titleFont, 20f)
            TextSetLeading(20f)
            DrawText(title)
            TextEnd()

            val colorHeader = ContextCompat.getColor(context.context, R.color.colorAccent)
            val colorValue = ContextCompat.getColor(context.context, R.color.black)
            val bodyFont = page.AddResFont(context.bodyFont)
            // The body starts one 20-point leading per title line below the title, plus a 12-point
            // gap.
            val bodyY = titleY - title.lines().size * 20F - 12
            var yContent = bodyY
            TextBegin()
            TextMove(titleX, yContent)
            TextSetFont(bodyFont, 14f)
            TextSetLeading(16.1f)
            var columnLines = 0
            // Headers and values are paired only up to the shorter list.
            val itCount = item.values.size.coerceAtMost(item.headers.size)
            var columnCount = 1
            for (i in 0 until itCount) {
                val header = item.headers[i]
                val value = item.values[i]
                if (header.isEmpty() || value.isEmpty()) continue
                if (header.lowercase(Locale.getDefault()) == "name") continue
                val values = value.split("\n").map { it.breakLines(30) }
                //check overflow
                val valueLines = values.sumOf { it.lines().size } + 2
                columnLines += valueLines
                val startText = values.toMutableList()
                // columnLines counts lines in the current column. Past 40 lines, text moves to a
                // second column; a further overflow stops the output.
                if (columnLines > 40) {
                    if (columnCount >= 2) {
                        break
                    }
                    columnCount++
                    TextEnd()
                    TextBegin()
                    // The second column restarts at bodyY, a quarter page width minus 16 to the
                    // right of the first.
                    TextMove(titleX + pageSize.width / 4 - 16, bodyY)
                    startText.clear()
                    var n = 0
                    var line = 0
                    for (v in values) {
                        line += v.lines().size
                        if (line > 40)
                            break
                        n++
                    }
                    for (j in values.indices) {
                        if (j >= n) break
                        val v = values[j]
                        startText.add(v.trim())
                    }
                    if (startText.isEmpty()) for (j in values.indices) {
                        val v = values[j]
                        startText.add(v.trim())
                    }
                    // The line count restarts with this entry alone. For example, 36 lines plus an
                    // 8-line entry gives 44, so the entry moves over and the new column count is
                    // 8.
                    columnLines = startText.sumOf { it.lines().size } + 2
                }
                // Headers use the accent color and values use black, followed by a blank line.
                SetFillColor(colorHeader)
                DrawText(header)
                TextNextLine()
                SetFillColor(colorValue)
                for (v in startText) {
                    DrawText(v)
                    TextNextLine()
                }
                TextNextLine()
            }
            TextEnd()
            val logoDrawable = ContextCompat.getDrawable(
                context.context,
                R.drawable.company_logo
            )

            logoDrawable?.toBitmap()?.let { bitmap ->
                val multiply = 4
                // Keeps the aspect ratio at 40 points high, so a 200x100 bitmap becomes 80 points
                // wide.
                val logoWidth = (bitmap.width * LOGO_HEIGHT / bitmap.height)
                // The logo is drawn at four times its size onto a white background, since JPEG has
                // no alpha and transparent parts would otherwise not come out white.
                val newBitmap = Bitmap.createBitmap(
                    (logoWidth * multiply).toInt(),
                    (LOGO_HEIGHT * multiply).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                newBitmap.eraseColor(Color.WHITE)
                val origin = Rect(0, 0, bitmap.width, bitmap.height)
                val new = Rect(0, 0, newBitmap.width, newBitmap.height)
                Canvas(newBitmap).drawBitmap(bitmap, origin, new, null)
                val byteArray = ByteArrayOutputStream()
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArray)
                val resId = page.AddResImage(
                    document.NewImageByMem(
                        byteArray.toByteArray(),
                        byteArray.size()
                    )
                )
                // Scales the image to logoWidth by LOGO_HEIGHT and places it MARGIN from the right
                // and bottom edges.
                val matrix = Matrix(
                    logoWidth, LOGO_HEIGHT,
                    pageSize.width - MARGIN - logoWidth, MARGIN
                )
                useMatrix(matrix) {
                    DrawImage(resId)
                }
            }


        }
        // The page is closed after all its content has been added.
        page.Close()


    }

    companion object {
        private const val MARGIN = 32F
        private const val LOGO_HEIGHT = 40F
        private const val IMG_MARGIN = 10F
    }
}
