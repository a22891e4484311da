package com.evririo.sales.view

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.evririo.sales.R

/**
 * Weighted sum of channels in 0..1: white gives 1.0, pure green 0.7152, black 0.
 */
fun getColorLuminance(color: Int): Double = Color.red(color) / 255F * 0.2126 +
        Color.green(color) / 255F * 0.7152 + Color.blue(color) / 255F * 0.0722

fun Activity.setWindowSystemUiFlags(flag: Int, isSet: Boolean) {
    val view = window.decorView
    // Only the given bit changes; all other flags are kept.
    var newFlags = view.systemUiVisibility or flag
    if (!isSet)
        newFlags = view.systemUiVisibility and (flag.inv())
    view.systemUiVisibility = newFlags
}

fun setupWindowFlags(activity: Activity, window: Window, view: View = window.decorView,
                     forceFullscreen: Boolean = false, retainLightStatus: Boolean = true) {

    val isTablet = activity.resources.getBoolean(R.bool.tablet_mode)
    val isLandscape = activity.resources.getBoolean(R.bool.landscape_mode)

    // Both flags are cleared first so each branch starts from the same state, whatever an earlier
    // call added.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            or WindowManager.LayoutParams.FLAG_FULLSCREEN)

    var newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && retainLightStatus)
        // The light status bar bit is kept only if it was already set.
        newVisibility = newVisibility or (view.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

    // Tablets always hide both the status and navigation bars.
    if (isTablet) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        newVisibility = newVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
    else if (!forceFullscreen && !isLandscape) {

        // Portrait phones draw under a transparent status bar on M and later, and under a
        // translucent one below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            newVisibility = newVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    } else {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        newVisibility = newVisibility or (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    // This replaces the whole value, so any bit not added above is cleared.
    view.systemUiVisibility = newVisibility
}
