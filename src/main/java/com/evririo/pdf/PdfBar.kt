/*
 * A bar view that slides out of sight by its own height and back, and can hide itself again after
 * a delay. setOpen moves it and restarts the auto-hide timer, and touches pause that timer from
 * press until release.
 */
package com.evririo.pdf

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout

class PdfBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    var isOpen = true
        private set
    var autoHideTimeout: Long = 0
    var openGravity = Gravity.TOP
    private var hidePending = false

    private val hideRunnable = Runnable { setOpen(false) }

    fun setOpen(open: Boolean, animated: Boolean = true) {
        val position: Float = if (open) 0f else findHideOffset().toFloat()
        if (animated) {
            animate().withLayer().translationY(position)
        } else {
            translationY = position
        }
        isOpen = open

        // Any earlier hide is cancelled first, so a hide stays scheduled only after an open with a
        // positive timeout.
        handler?.removeCallbacks(hideRunnable)
        hidePending = false
        if (open && autoHideTimeout > 0) {
            handler?.postDelayed(hideRunnable, autoHideTimeout)
            hidePending = true
        }
    }

    fun toggle() {
        setOpen(!isOpen)
    }

    /**
     * Bars with bottom gravity slide down and all others, including unspecified gravity -1, slide
     * up; e.g. a 120 px bottom bar moves to translationY 120.
     */
    private fun findHideOffset() =
        if (openGravity != -1 && (openGravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) height else -height

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Refreshed on each layout so the slide direction follows the current layout gravity.
        when (val p = layoutParams) {
            is FrameLayout.LayoutParams -> openGravity = p.gravity
            is LinearLayout.LayoutParams -> openGravity = p.gravity
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacks(hideRunnable)
            }

            // Release restarts the full timeout, so the bar stays open for autoHideTimeout after
            // the last touch.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (hidePending && autoHideTimeout > 0) {
                    handler.postDelayed(hideRunnable, autoHideTimeout)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
