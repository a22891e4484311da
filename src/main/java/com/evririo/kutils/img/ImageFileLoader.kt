/*
 * Loads a bitmap from a fixed file path, sampled for the requested size. A zero width or height is
 * rejected before decoding, and a failed decode is turned into an IOException.
 */
package com.evririo.kutils.img

import android.content.Context
import android.graphics.Bitmap
import java.io.IOException

class ImageFileLoader(private val path: String) : BitmapCallable {
    override fun call(context: Context, width: Int, height: Int): Bitmap {
        if (width == 0 || height == 0) throw IllegalStateException("Failed to load image. View has not been laid out.")
        return BitmapLoader.sampled(path, width, height) ?: throw IOException("Failed to load image from $path")
    }
}
