package com.evririo.sales.view.dialog

import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import com.evririo.kutils.extention.dp
import com.evririo.sales.R

/**
 * Applies the dialog window's size, format and flags each time it starts. Tablets get a
 * clamped-width top-centred window; other devices get a full-screen white one.
 */
open class SizedDialogFragment : AppCompatDialogFragment() {

    /**
     * Window flags are applied again on every focus change of the dialog window, not only once in
     * onStart.
     */
    private val windowFocusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener {
        updateWindowFlags()
    }

    init {
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.decorView?.viewTreeObserver
            ?.addOnWindowFocusChangeListener(windowFocusChangeListener)
        val size = Point()
        requireActivity().windowManager.defaultDisplay.getSize(size)
        updateWindowFlags()
        if (resources.getBoolean(R.bool.tablet_mode)) {
            // 80% of the display width, kept between dp(400f) and dp(720f). For example, if
            // dp(720f) is 1440 px, a 2000 px wide display gives 1600, which is clamped to 1440.
            val width = (size.x * 0.8f).coerceIn(dp(400f), dp(720f)).toInt()
            val height = size.y
            withWindow { window ->
                window.setLayout(width, height)
                window.setFormat(PixelFormat.TRANSPARENT)
                window.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            }
        } else {
            withWindow { window ->
                window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                )
                window.setFormat(PixelFormat.OPAQUE)
                window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Paired with the add in onStart so a stop/start cycle never leaves two registrations.
        dialog?.window?.decorView?.viewTreeObserver
            ?.removeOnWindowFocusChangeListener(windowFocusChangeListener)
    }

    protected open fun updateWindowFlags() {
        dialog?.window?.let { window ->
            updateDialogWindowFlags(window, resources.getBoolean(R.bool.tablet_mode))
        }
    }

    protected fun withWindow(body: (Window) -> Unit) = dialog?.window?.let(body)

}
