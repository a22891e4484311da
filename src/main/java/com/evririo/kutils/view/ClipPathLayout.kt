/*
 * Clips the drawing of its children to clipPath, which can be set directly or built by
 * setClipCircle and setClipRoundRect from the view's size. dispatchDraw applies the path before
 * the children draw, and a null path leaves them unclipped.
 */
package com.evririo.kutils.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat

class ClipPathLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    var clipPath: Path? = null

    override fun dispatchDraw(canvas: Canvas) {
        if (clipPath != null) canvas.clipPath(clipPath!!)
        super.dispatchDraw(canvas)
    }

    fun setClipCircle() {
        fun apply() {
            val path = Path()
            // Centres the circle in the view with a radius of half the shorter side; a 200x100
            // view gives centre (100, 50) and radius 50.
            path.addCircle(width / 2f, height / 2f, minOf(width / 2f, height / 2f), Path.Direction.CW)
            clipPath = path
        }
        // The path is built once from the current size, and a later resize does not rebuild it.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) apply()
        else {
            // Wait for the next layout so the size is known.
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener is removed first, so the path is built only on the first layout
                    // after the call.
                    view.removeOnLayoutChangeListener(this)
                    apply()
                }
            })
        }
    }

    fun setClipRoundRect(radius: Float) {
        fun apply() {
            val path = Path()
            path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
            clipPath = path
        }
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) apply()
        else {
            // Wait for the next layout so the size is known.
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    apply()
                }
            })
        }
    }
}
