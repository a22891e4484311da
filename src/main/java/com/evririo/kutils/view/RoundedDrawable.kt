/*
 * Draws a bitmap inside a rounded rectangle by filling that rectangle with a paint whose shader is
 * the bitmap. The rectangle matches the bitmap's own pixel size from the canvas origin, and draw
 * does not read the drawable's bounds. Alpha and color filter are forwarded to the same paint and
 * trigger a redraw.
 */
package com.evririo.kutils.view

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

class RoundedDrawable(private var bitmap: Bitmap, private val cornerRadius: Float) :
    Drawable() {

    private var rect =
        RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
    private var paint = Paint().apply {
        isAntiAlias = true
        // CLAMP repeats edge pixels outside the bitmap, but because the rectangle matches the
        // bitmap's size, no extended pixels are drawn.
        shader =
            BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    override fun getAlpha() = paint.alpha

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun getColorFilter() = paint.colorFilter

    override fun setColorFilter(colorFilter: ColorFilter ?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
