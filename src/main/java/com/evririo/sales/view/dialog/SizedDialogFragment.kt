/*
 * Sizes and styles dialog windows for tablets and phones. updateDialogWindowFlags sets fullscreen,
 * immersive and bar colours on a window; SizedDialogFragment calls it from onStart and again
 * whenever the dialog's window focus changes, through a listener added in onStart and removed in
 * onStop. On tablets the dialog is a full-height, horizontally centred column; on phones it fills
 * the screen with an opaque white background. Flags are only ever OR'd in, never cleared, so
 * repeated calls leave the same result.
 */
package com.evririo.sales.view.dialog

import android.graphics.Color
import android.os.Build
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import android.view.Window
import android.view.WindowManager
import com.evririo.kutils.extention.setPadding
import com.evririo.kutils.extention.systemWindowInsets
import com.evririo.sales.R
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatDialogFragment
import com.evririo.kutils.extention.dp

fun updateDialogWindowFlags(window: Window, isTablet: Boolean) {
    // The window resizes when the soft keyboard shows, so input fields are not hidden beneath it.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    window.decorView.apply {
        if (isTablet) {// Tablet
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Tablets hide both status and navigation bars; sticky immersive lets them reappear
            // briefly on a swipe and then hide again.
            systemUiVisibility = systemUiVisibility or
                    SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    SYSTEM_UI_FLAG_FULLSCREEN or
                    SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {// Phone
            val isLandscape = resources.getBoolean(R.bool.landscape_mode)

            // Fullscreen in landscape, padded by the system insets
            if (isLandscape) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                systemUiVisibility = systemUiVisibility or
                        SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        SYSTEM_UI_FLAG_FULLSCREEN or
                        SYSTEM_UI_FLAG_IMMERSIVE_STICKY

                // Because the layout extends under the system bars, the decor view takes the
                // insets as padding so content stays clear of them.
                setOnApplyWindowInsetsListener { v, insets ->
                    v.setPadding(insets.systemWindowInsets())
                    insets
                }
            }

            // Status bar color/icons
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Needed for statusBarColor to take effect; together with the light-status flag it
                // gives a white bar with dark icons.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.WHITE
                systemUiVisibility = systemUiVisibility or
                        SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            // Nav bar color/icons
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.navigationBarColor = Color.WHITE
                // The light navigation flag needs API 26, hence the separate version check.
                systemUiVisibility = systemUiVisibility or SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }

            // Cutout fix
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isLandscape)
                // Only portrait phones draw into the short-edge cutout area; landscape keeps the
                // default cutout mode.
                window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}

open class SizedDialogFragment : AppCompatDialogFragment() {

    /**
     * Kept in a field so that the exact same instance can be removed in onStop.
     */
    private val windowFocusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener {
        updateWindowFlags()
    }

    init {
        // No title bar; theme 0 leaves the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.decorView?.viewTreeObserver
            ?.addOnWindowFocusChangeListener(windowFocusChangeListener)
        val size = Point()
        // Display size in pixels, used only for the tablet width.
        requireActivity().windowManager.defaultDisplay.getSize(size)
        // Applied here directly, since the focus listener fires only on later focus changes.
        updateWindowFlags()
        if (resources.getBoolean(R.bool.tablet_mode)) {
            // Width is 80% of the display, clamped between dp(400f) and dp(720f); e.g. a
            // 1600-px-wide display gives 1280 before the clamp.
            val width = (size.x * 0.8f).coerceIn(dp(400f), dp(720f)).toInt()
            val height = size.y
            // Transparent format lets anything outside the dialog's own drawing show through on
            // tablets.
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
                // Phones get an opaque, full-screen white window, so nothing behind the dialog
                // shows.
                window.setFormat(PixelFormat.OPAQUE)
                window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here pairs with the registration in onStart, so each start adds one
        // listener.
        dialog?.window?.decorView?.viewTreeObserver
            ?.removeOnWindowFocusChangeListener(windowFocusChangeListener)
    }

    /**
     * Open so subclasses can change the flags; does nothing while there is no dialog window.
     */
    protected open fun updateWindowFlags() {
        dialog?.window?.let { window ->
            updateDialogWindowFlags(window, resources.getBoolean(R.bool.tablet_mode))
        }
    }

    /**
     * Runs body only when a dialog window exists and returns null otherwise.
     */
    protected fun withWindow(body: (Window) -> Unit) = dialog?.window?.let(body)

}
