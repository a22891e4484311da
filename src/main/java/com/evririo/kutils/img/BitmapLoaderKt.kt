@file:JvmName("BitmapLoaderKt")

package com.evririo.kutils.img

import android.graphics.BitmapFactory

/**
 * For 4000x3000 with a request of 1000x750, the halves are 2000x1500. The loop doubles once to 2,
 * because 2000/2 is not > 1000. The decode is then 2000x1500.
 */
fun BitmapFactory.Options.calculateInSampleSize(reqWidth: Int, reqHeight: Int): Int {
    // Raw height and width of image
    val (height: Int, width: Int) = outHeight to outWidth
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize > reqHeight &&
            halfWidth / inSampleSize > reqWidth
        ) {
            inSampleSize *= 2
        }
    }
    this.inSampleSize = inSampleSize
    return inSampleSize
}
