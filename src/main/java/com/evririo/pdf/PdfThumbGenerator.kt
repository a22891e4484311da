/*
 * Renders one page of a PDF file into a thumbnail bitmap with the Radaee library, reusing a thumb
 * file on disk when cache is on. The short createPdfThumb derives the width from
 * Global.thumbViewHeight and ASPECT_RATIO, then calls the sized overload. The sized overload
 * checks the cache, otherwise creates a bitmap, has drawThumbnail paint it and saves it.
 * drawThumbnail scales the page to cover the bitmap, tries RenderThumb first and falls back to
 * RenderToBmp.
 */
package com.evririo.pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Log
import com.radaee.pdf.Document
import com.radaee.pdf.Global
import com.radaee.util.CommonUtil
import java.io.File

object PdfThumbGenerator {
    // Height to width ratio of the thumbnail, close to A4 paper size
    private const val ASPECT_RATIO = 1.4242f

    /**
     * Example: a view height of 300 gives 300 / 1.4242 = 210.6, truncated to a width of 210.
     */
    fun createPdfThumb(file: String, cache: Boolean = true): Bitmap {
        val height = Global.thumbViewHeight

        return createPdfThumb(
            file = file,
            width = (height / ASPECT_RATIO).toInt(),
            height = height,
            cache = cache,
            pageNum = 0
        )
    }

    fun createPdfThumb(file: String, width: Int, height: Int, pageNum: Int = 0, cache: Boolean = true): Bitmap {
        // The cache name is built from file and pageNum only, so a cached bitmap is returned
        // whatever width and height are asked for.
        val cacheFile = File(CommonUtil.getThumbName(file, pageNum))
        if (cache) {
            val thumb = CommonUtil.loadThumb(cacheFile)
            if (thumb != null) {
                // There is a cache.
                return thumb
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        drawThumbnail(file, bitmap, pageNum)
        if (cache) {
            CommonUtil.saveThumb(bitmap, cacheFile)
        }
        return bitmap
    }

    private fun drawThumbnail(filePath: String, bitmap: Bitmap, pageNum: Int = 0) {
        // White is all that remains if the file fails to open, the page is missing or rendering
        // throws.
        bitmap.eraseColor(Color.WHITE)
        val doc = Document()
        if (doc.Open(filePath, null) == 0) {
            val w = bitmap.width
            val h = bitmap.height
            // A pageNum below 1 selects the first page; a null page closes the document and leaves
            // the bitmap white.
            val page = if (pageNum < 1) doc.GetPage0()
            else doc.GetPage(pageNum) ?: run {
                doc.Close()
                return
            }

            try {
                // First try to generate the thumb with the native RenderThumb.
                val fw = doc.GetPageWidth(if (pageNum < 1) 0 else pageNum)
                val fh = doc.GetPageHeight(if (pageNum < 1) 0 else pageNum)
                val sw = w / fw
                val sh = h / fh
                // The larger scale makes the page cover the whole bitmap and crops the overflow.
                // Example: a 210x300 target and a 612x792 page give s = max(0.343, 0.379) = 0.379,
                // a 232x300 image and an xOffset of about -11.
                val s = Math.max(sw, sh)
                val xOffset = (w - fw * s) / 2
                val yOffset = (h - fh * s) / 2
                val tmpBitmap = Bitmap.createBitmap((fw * s).toInt(), (fh * s).toInt(), Bitmap.Config.ARGB_8888)
                val rendered = page.RenderThumb(tmpBitmap)

                if (rendered) {
                    // Draw the thumb centered on the target bitmap.
                    Canvas(bitmap).apply {
                        drawBitmap(tmpBitmap, xOffset.toFloat(), yOffset.toFloat(), null)
                    }
                } else {// Else render the real page.
                    // The negative y scale flips the PDF's upward y axis, and the fh * s + yOffset
                    // translation puts the page's bottom edge at the bottom of the scaled area.
                    val matrix = com.radaee.pdf.Matrix(s, -s, xOffset, fh * s + yOffset)
                    page.RenderPrepare(null as Bitmap?) // Warm up.

                    // Render to bitmap.
                    page.RenderToBmp(bitmap, matrix)
                    matrix.Destroy()
                }
            } catch (ex: Exception) {
                Log.e(javaClass.simpleName, "Failed to draw pdf thumbnail", ex)
            } finally {
                page.Close()
                doc.Close()
            }
        }
    }
}
