/*
 * Draws a filled circle with bold text centered on it, inside the drawable's bounds. Colors and
 * text size are public properties, and the alpha passed to setAlpha is multiplied into both colors
 * on every draw.
 */
package com.evririo.kutils.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.evririo.kutils.extention.dp
import kotlin.math.min

class BadgeDrawable(
    var text: String,
    var backgroundColor: Int = Color.RED,
    var textColor: Int = Color.WHITE,
    var textSize: Float = 12f.dp
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()
    private var badgeAlpha = 255

    init {
        paint.style = Paint.Style.FILL
        paint.typeface = Typeface.DEFAULT_BOLD
    }

    override fun draw(canvas: Canvas) {
        // The circle fits the smaller side, so bounds of 40 by 20 give a radius of 10.
        val radius = min(bounds.width(), bounds.height()) / 2f

        // Draw the background circle
        paint.color = backgroundColor
        // Example: a color alpha of 255 with a badgeAlpha of 128 gives 128.
        paint.alpha = Color.alpha(backgroundColor) * badgeAlpha / 255
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint)

        // Draw the text
        paint.color = textColor
        paint.alpha = Color.alpha(textColor) * badgeAlpha / 255
        paint.textSize = textSize
        paint.getTextBounds(text, 0, text.length, textBounds)
        val textHeight = textBounds.height()
        val textWidth = paint.measureText(text)

        // The text starts half its width left of center, and the baseline sits half the glyph
        // height below center.
        val x = bounds.exactCenterX() - textWidth / 2
        val y = bounds.exactCenterY() + textHeight / 2f

        canvas.drawText(text, x, y, paint)
    }

    override fun setAlpha(alpha: Int) {
        badgeAlpha = alpha
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
