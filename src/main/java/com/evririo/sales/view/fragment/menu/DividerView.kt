/*
 * Fills its bounds with a solid divider color read from a resource. Alongside that it keeps a
 * gradient paint that fades over 24 dp, the window size (re-read on configuration and size
 * changes) and a cached window position. The two private draw helpers take the position's distance
 * from the window middle, shape it with a sine curve and use it to tilt the gradient strip with a
 * camera rotation about the view's center line.
 */
package com.evririo.sales.view.fragment.menu

import android.animation.TimeInterpolator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat

import com.evririo.kutils.extention.activity
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.layoutOnSet
import com.evririo.kutils.extention.withAlpha
import com.evririo.sales.R

import kotlin.math.absoluteValue
import kotlin.math.sign
import kotlin.math.sin

class DividerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }

    /**
     * Takes HORIZONTAL or VERTICAL and is VERTICAL until set.
     */
    var orientation: Int by layoutOnSet(VERTICAL)

    private val maxLength: Float = dp(24f)

    /**
     * Maps the distance fraction through sine, so 0 gives 0, 0.5 gives about 0.48 and 1 gives
     * about 0.84, which keeps the tilt near 50 degrees or less while the view is inside the
     * window.
     */
    private val interpolator = TimeInterpolator { sin(it) }

    private val camera = Camera()
    private val drawMatrix = Matrix()

    private val dividerPaint = Paint()
    private val gradientPaint = Paint()

    private val location = Point()
    private val windowSize = Point()
    /**
     * Reused buffer for getLocationInWindow, so a pre-draw pass allocates nothing.
     */
    private val locArray = IntArray(2)

    // Caches the position in the window and redraws when it changes
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        getLocationInWindow(locArray)
        if (locArray[0] != location.x || locArray[1] != location.y) {
            location.set(locArray[0], locArray[1])
            invalidate()
        }
        // Returning true lets the current draw pass go ahead.
        true
    }

    init {
        val color = ContextCompat.getColor(context, R.color.divider_menu)

        dividerPaint.color = color
        dividerPaint.style = Paint.Style.FILL

        // The gradient runs along the y axis from 0 to maxLength, and CLAMP holds the end colors
        // outside that band.
        gradientPaint.shader = LinearGradient(
                0f, 0f,
                0f, maxLength,
                withAlpha(color, 0.5f),
                withAlpha(color, 0),
                Shader.TileMode.CLAMP
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The window size is the reference for the middle used by the draw helpers, so it is
        // re-read whenever a configuration change such as rotation can alter it.
        activity.windowManager.defaultDisplay.getSize(windowSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        activity.windowManager.defaultDisplay.getSize(windowSize)
    }

    override fun onDraw(canvas: Canvas) {

        // Covers the whole view with the solid divider paint.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dividerPaint)

    }

    private fun drawVertical(canvas: Canvas) {
        val middleY = windowSize.y / 2f
        // Example: a window height of 2000 gives middleY 1000, and a view at y 500 gets offset
        // 0.5. Its angle is 60 * sin(0.5) - 90, about -61 degrees, while a view at the middle gets
        // -90.
        val offset = -(location.y - middleY) / middleY

        val distance = offset.absoluteValue
        val sign = offset.sign
        val angle = (60 * interpolator.getInterpolation(distance) * sign) - 90

        canvas.save()
        // Camera state is saved and restored around the rotation so angles don't accumulate from
        // one draw to the next.
        camera.save()

        camera.rotateX(angle)
        camera.getMatrix(drawMatrix)

        // Shifting by half the width before the camera matrix and back after it makes the rotation
        // pivot on the horizontal center.
        drawMatrix.preTranslate(-width / 2f, 0f)
        drawMatrix.postTranslate(width / 2f, 0f)

        canvas.concat(drawMatrix)

        canvas.drawRect(
                0f, maxLength + 1f,
                width.toFloat(), 0f,
                gradientPaint
        )

        camera.restore()
        canvas.restore()
    }

    private fun drawHorizontal(canvas: Canvas) {
        val middleX = windowSize.x / 2f
        // Unlike the vertical case, the offset isn't negated here, so views right of the middle
        // get a positive tilt.
        val offset = (location.x - middleX) / middleX

        val distance = offset.absoluteValue
        val sign = offset.sign
        val angle = (60 * interpolator.getInterpolation(distance) * sign) - 90

        canvas.save()
        camera.save()

        camera.rotateY(angle)
        camera.getMatrix(drawMatrix)

        drawMatrix.preTranslate(0f, -height / 2f)
        drawMatrix.postTranslate(0f, height / 2f)

        canvas.concat(drawMatrix)

        // Turns the local axes so a strip drawn height-long along x lies along the view's height.
        canvas.rotate(90f)

        canvas.drawRect(
                0f, 0f,
                height.toFloat(), maxLength + 1f,
                gradientPaint
        )

        camera.restore()
        canvas.restore()
    }
}
