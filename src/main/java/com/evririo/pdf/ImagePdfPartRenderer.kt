/*
 * Prepares images for PDF pages: it scales bitmaps or image files down toward a size limit, turns
 * them into document images, and computes a centered cover transform for placing them. The file
 * overload either passes a JPEG path straight to the document or decodes a sampled bitmap and
 * hands it to the bitmap overload, which may resize and re-encode it. getImageBounds reads only
 * the image header and applies the same downscale rule as the resize step.
 */
package com.evririo.pdf

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.RectF
import com.evririo.kutils.img.BitmapLoader
import com.radaee.pdf.Document
import com.radaee.pdf.Matrix
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale

abstract class ImagePdfPartRenderer : PdfPartRenderer {
    /**
     * Uses the larger of the two axis ratios so the image covers all of dst, then centers it so
     * the overflow is split evenly; e.g. a 100x50 source into a 200x200 rect gives scale 4, size
     * 400x200 and x offset -100, cutting 100 units off each side.
     */
    fun centerCropMatrix(srcSize: Point, dst: RectF): Matrix {
        val scale = Math.max(dst.width() / srcSize.x, dst.height() / srcSize.y)
        return Matrix(
            srcSize.x * scale,
            srcSize.y * scale,
            dst.left + (dst.width() - srcSize.x * scale) / 2,
            dst.top + (dst.height() - srcSize.y * scale) / 2
        )
    }

    fun loadImage(document: Document, bitmap: Bitmap, maxSize: PdfSize.Size?, convertToJpg: Boolean): Document.DocImage {
        var bitmap = bitmap
        if (maxSize != null) {
            bitmap = sizedImage(bitmap, RectF(0f, 0f, maxSize.width, maxSize.height))
        }

        return if (convertToJpg) {
            val baos = ByteArrayOutputStream()
            // Re-encodes at JPEG quality 80 and hands the bytes to the document; JPEG keeps no
            // alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos)
            document.NewImageByMem(baos.toByteArray(), baos.size())
        } else {
            document.NewImage(bitmap, bitmap.hasAlpha())
        }
    }

    fun loadImage(document: Document, file: File, maxSize: PdfSize.Size?): Document.DocImage? {
        val path = file.absolutePath
        val extension = file.extension.lowercase(Locale.ROOT)
        val isJpg = extension == "jpg" || extension == "jpeg"

        // With no size limit, a JPEG file is embedded straight from its path without decoding;
        // every other case decodes a bitmap first.
        if (maxSize == null && isJpg) {
            return document.NewImageJPEG(path)
        } else {
            // A missing limit becomes Int.MAX_VALUE bounds for the sampled decode, and a failed
            // decode makes the method return null.
            val w = maxSize?.width?.toInt() ?: Int.MAX_VALUE
            val h = maxSize?.height?.toInt() ?: Int.MAX_VALUE

            val bitmap = BitmapLoader.sampled(path, w, h) ?: return null
            // Only JPEG sources are re-encoded as JPEG; other formats keep their pixels and alpha
            // flag.
            return loadImage(document, bitmap, maxSize, isJpg)
        }
    }

    fun getImageBounds(file: File, maxSize: PdfSize.Size? = null): Point {
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.path, opts)
        val result = Point(opts.outWidth, opts.outHeight)
        return maxSize?.let {
            scaledSize(result, RectF(0f, 0f, it.width, it.height))
        } ?: result
    }

    private fun sizedImage(src: Bitmap, rect: RectF): Bitmap {
        val newSize = scaledSize(Point(src.width, src.height), rect)
        return Bitmap.createScaledBitmap(src, newSize.x, newSize.y, true)
    }

    private fun scaledSize(src: Point, rect: RectF): Point {
        // The larger axis ratio makes the result cover rect rather than fit inside it, and the cap
        // at 1 prevents enlarging; e.g. 4000x3000 into 1024x768 gives scale 0.256 and 1024x768,
        // while a 500x400 source stays 500x400.
        val scale = Math.min(1f, Math.max(rect.width() / src.x, rect.height() / src.y))
        val width = (src.x.toFloat() * scale).toInt()
        val height = (src.y.toFloat() * scale).toInt()
        return Point(width, height)
    }
}
