/*
 * Decodes bitmaps from a file path, a file descriptor or a content URI in two passes. The first
 * pass reads only the bounds; the second decodes at the power-of-two sample size that
 * calculateInSampleSize picks, so neither side falls below the requested size. centerCropped and
 * loadScaled reuse this sampled decode and then apply the centerCrop or scaledDown extension to
 * the result.
 */
package com.evririo.kutils.img

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.evririo.kutils.extention.centerCrop
import com.evririo.kutils.extention.scaledDown
import java.io.FileDescriptor

object BitmapLoader {
    // simple bitmap
    // --------------------------------------------------

    fun sampled(path: String, minWidth: Int, minHeight: Int): Bitmap? =
        sampled(minWidth, minHeight) {
            BitmapFactory.decodeFile(path, it)
        }

    @Suppress("unused")
    fun sampled(file: FileDescriptor, minWidth: Int, minHeight: Int): Bitmap? =
        sampled(minWidth, minHeight) {
            BitmapFactory.decodeFileDescriptor(file, null, it)
        }

    fun sampled(context: Context, uri: Uri, minWidth: Int, minHeight: Int): Bitmap? =
        sampled(minWidth, minHeight) {
            // A new stream is opened for each of the two passes, because the bounds pass has
            // already consumed the first one.
            context.contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input, null, it)
            }
        }

    // simple bitmap cropped to target size
    // --------------------------------------------------

    fun centerCropped(path: String, desiredWidth: Int, desiredHeight: Int): Bitmap? =
        sampled(path, desiredWidth, desiredHeight)?.centerCrop(desiredWidth, desiredHeight)

    @Suppress("unused")
    fun centerCropped(file: FileDescriptor, desiredWidth: Int, desiredHeight: Int): Bitmap? =
        sampled(file, desiredWidth, desiredHeight)?.centerCrop(desiredWidth, desiredHeight)

    fun centerCropped(context: Context, uri: Uri, desiredWidth: Int, desiredHeight: Int): Bitmap? =
        sampled(context, uri, desiredWidth, desiredHeight)?.centerCrop(desiredWidth, desiredHeight)

    // bitmap scaled within bounding volume
    // --------------------------------------------------

    fun loadScaled(path: String, maxDimension: Int): Bitmap? =
        sampled(path, maxDimension, maxDimension)
            ?.scaledDown(maxDimension)

    /**
     * Both bounds equal maxDimension, so sampling keeps each side at least that large before
     * scaledDown runs.
     */
    fun loadScaled(file: FileDescriptor, maxDimension: Int): Bitmap? =
        sampled(file, maxDimension, maxDimension)
            ?.scaledDown(maxDimension)

    fun loadScaled(context: Context, uri: Uri, maxDimension: Int): Bitmap? =
        sampled(context, uri, maxDimension, maxDimension)
            ?.scaledDown(maxDimension)

    // Resizing bitmap to save memory
    private inline fun sampled(
        desiredWidth: Int,
        desiredHeight: Int,
        decode: (BitmapFactory.Options) -> Bitmap?
    ): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        decode.invoke(options)
        // A zero width or height after the bounds pass means nothing could be read, so the full
        // decode is skipped and null is returned.
        if (options.outWidth == 0 || options.outHeight == 0) return null

        options.inJustDecodeBounds = false
        // Example: a 4000x3000 image with a 1000x1000 request has halves of 2000x1500. Size 1
        // passes the loop test (1500>1000 and 2000>1000), so it doubles to 2. At 2, 750 is not
        // above 1000, so the loop stops and the image decodes at 2000x1500.
        options.calculateInSampleSize(desiredWidth, desiredHeight)
        return decode.invoke(options)
    }
}
