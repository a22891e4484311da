/*
 * Produces a bitmap for a given context and a target width and height.
 */
package com.evririo.kutils.img

import android.content.Context
import android.graphics.Bitmap

interface BitmapCallable {
    fun call(context: Context, width: Int, height: Int): Bitmap
}
