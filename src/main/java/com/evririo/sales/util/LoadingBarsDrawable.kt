/*
 * Draws a spinner of lineCount rounded strokes radiating from the centre of the bounds, each faded
 * by its offset from a rotating index. While running, each draw advances the index and schedules
 * the next invalidate, so the animation is driven by draw calls themselves. setVisible starts or
 * stops that loop, and setAlpha scales every stroke.
 */
package com.evririo.sales.util

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock

class LoadingBarsDrawable(
    private val resources: Resources,
    val duration: Long = 800,
    val lineCount: Int = 12,
    val lineLength: Float = .22f,
    val thickness: Float = 2.5f * resources.displayMetrics.density,
    val size: Int = (26 * resources.displayMetrics.density).toInt(),
    color: Int = Color.WHITE
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var index = 0
    private var running = false
    private var baseAlpha = 255

    init {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = thickness
        paint.color = color
        paint.strokeCap = Paint.Cap.ROUND
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        val angle = 360f / lineCount
        val width = bounds.width()
        val height = bounds.height()
        canvas.save()
        for (i in 0 until lineCount){
            // With 12 lines the step is 224/12 = 18, so offsets 0..11 give alphas 223 down to 25,
            // then scaled by baseAlpha.
            paint.alpha = (255 - ((256 - 32) / lineCount) * ((index + i) % lineCount) - 32) * baseAlpha / 255
            // The half-thickness inset keeps the round cap inside the right edge.
            canvas.drawLine(width * (1 - lineLength), height / 2f, width - thickness / 2, height / 2f, paint)
            // Rotations accumulate; restore below undoes them.
            canvas.rotate(-angle, width / 2f, height / 2f)
        }
        canvas.restore()
        if(running) {
            index = (index + 1) % lineCount
            val frameDelay = duration / lineCount
            // Dropping any pending callback first keeps one queued frame; the default delay is
            // 800/12 = 66 ms.
            unscheduleSelf(invalidateRunnable)
            scheduleSelf(invalidateRunnable, SystemClock.uptimeMillis() + frameDelay)
        }
    }
    private val invalidateRunnable = Runnable {
        invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int = size
    override fun getIntrinsicHeight(): Int = size

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        running = visible
        if(restart) index = 0
        return super.setVisible(visible, restart)
    }

    override fun setAlpha(alpha: Int) {
        baseAlpha = alpha
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }
}
