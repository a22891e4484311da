/*
 * Draws a three-bar menu icon that morphs into a cross as progress goes from 0 to 1, inside a
 * square centred in the drawable's bounds. In the first half, the top and bottom bars slide toward
 * the middle bar while staying horizontal. In the second half, two bars that start out overlapping
 * rotate about the centre into ±45°. Alpha and the color filter change the one shared Paint and
 * then redraw.
 */
package com.evririo.kutils.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import kotlin.math.abs

class HamburgerCrossDrawable(private val barThickness: Float) : Drawable() {

    var progress: Float = 0f
        set(value) {
            // Values are clamped to 0..1, so -0.2 becomes 0 and 1.5 becomes 1.
            field = when {
                value < 0f -> 0f
                value > 1f -> 1f
                else -> value
            }
            invalidateSelf()
        }

    val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.MITER
        strokeCap = Paint.Cap.BUTT
        isAntiAlias = true
        strokeWidth = barThickness
    }

    private val rect = Rect()


    override fun draw(canvas: Canvas) {
        drawIcon(canvas)
    }

    private fun drawIcon(canvas: Canvas) {
        // Reuses one Rect on every draw instead of allocating a new one.
        val squaredBounds = getSquaredBounds(rect)

        val cY: Float = squaredBounds.height() / 2f + squaredBounds.top
        val lX: Float = squaredBounds.left.toFloat()
        val rX: Float = squaredBounds.right.toFloat()

        if (progress < 0.5) {
            // Hamburger for the 1st half of the animation
            val t = squaredBounds.top + barThickness
            val b = squaredBounds.bottom - barThickness
            val segment = squaredBounds.height() - barThickness * 2
            canvas.drawLine(lX, cY, rX, cY, paint)
            // Both ends of the bar work out to the same y, t + progress*segment, so the bar stays
            // flat. For example, with height 100 and thickness 10, segment is 80 and progress 0.25
            // puts the bar 30px below the top, on its way to the centre at 0.5.
            canvas.drawLine(lX, t + progress * segment, rX, cY - abs(0.5f - progress) * segment, paint)
            canvas.drawLine(lX, b - progress * segment, rX, cY + abs(0.5f - progress) * segment, paint)
        } else {
            // Cross shape for the 2nd half
            canvas.save()
            val progressNormalized = progress - 0.5f
            val halfSquareLength = (rX - lX) / 2f
            // progressNormalized runs from 0 to 0.5, so this turns the first bar from 0° to 45°
            // about the centre.
            canvas.rotate(progressNormalized * 2f * 45, lX + halfSquareLength, cY)
            canvas.drawLine(lX, cY, rX, cY, paint)
            // This rotation adds to the first one, so the second bar ends at 45-90 = -45°,
            // completing the cross at progress 1.
            canvas.rotate((progress - 0.5f) * 2f * -90f, lX + halfSquareLength, cY)
            canvas.drawLine(lX, cY, rX, cY, paint)
            canvas.restore()
        }
    }

    override fun setAlpha(alpha: Int) {
        // Skips the redraw when the alpha has not changed.
        if (alpha != paint.alpha) {
            paint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Returns a squared bound of the actual bounding box
     *
     * @param rect a rect to be modified
     * @return a rect with modified bound
     */
    private fun getSquaredBounds(rect: Rect = Rect()): Rect {
        // Trims the longer side equally on both ends using integer division. For example, 120x100
        // bounds give a 100x100 square, but with an odd difference such as 101x100 the rect stays
        // 101 wide.
        if (bounds.width() > bounds.height()) {
            val lengthDiff = bounds.width() - bounds.height()
            rect.set(
                bounds.left + lengthDiff / 2,
                bounds.top,
                bounds.right - lengthDiff / 2,
                bounds.bottom
            )
        } else {
            val heightDiff = bounds.height() - bounds.width()
            rect.set(
                bounds.left,
                bounds.top + heightDiff / 2,
                bounds.right,
                bounds.bottom - heightDiff / 2
            )
        }
        return rect
    }

}
