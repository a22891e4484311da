package com.evririo.kutils.extention

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat

/**
 * Creates instance of color with provided alpha
 * Int.withAlpha
 * @param alpha is [Float] from 0.0 to 1.0
 * @return Int, color
 */
inline fun @receiver:ColorInt Int.withAlpha(alpha: Float): Int = this.withAlpha((255 * alpha.coerceIn(0f, 1f)).toInt())


/**
 * Creates instance of color with provided alpha
 * Int.withAlpha
 * @param alpha is [Int] from 0 to 255
 * @return Int, color
 */
inline fun @receiver:ColorInt Int.withAlpha(alpha: Int): Int {
    // Keeps RGB and replaces alpha. For example, 0xFF112233 with 0x80 gives 0x80112233. Unlike the
    // Float overload, no clamping happens here.
    return Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))
}


/***************************************************************************
 *                                                                         *
 * Hex String conversion                                                   *
 *                                                                         *
 **************************************************************************/


/**
 * @return clears the alpha value and converts the int to a hex string e.g #121212 , use toARGBHex if you desire to preserve the alpha
 */
@Deprecated("Renamed", ReplaceWith("toRGBHex()"))
inline fun @receiver:ColorInt Int.toHexColor(): String = toRGBHex()

/**
 * @return clears the alpha value and converts the int to a hex string e.g #121212 , use toARGBHex if you desire to preserve the alpha
 */
inline fun @receiver:ColorInt  Int.toRGBHex(): String {
    // The mask drops the alpha byte, so 0x80121212 gives #121212. %06X pads with zeros, so
    // 0xFF000012 gives #000012.
    return String.format("#%06X", 0xFFFFFF and this)
}

/**
 * @return keeps the alpha and converts the int to a hex string e.g #FF121212 , use toRGBHex if you desire to clear the alpha
 */
inline fun @receiver:ColorInt Int.toARGBHex(): String {
    // Widening to Long before masking stops a negative Int from printing sixteen digits, so -1
    // gives #FFFFFFFF.
    return String.format("#%08X", 0xFFFFFFFF and this.toLong())
}

/**
 * Colorize an ImageView
 *
 * @param color Color to be used for tint [ColorInt]
 * @param tintMode Tint mode. Default is [PorterDuff.Mode.SRC_IN]
 */
@Deprecated("Use ImageViewCompat", ReplaceWith("ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color)); ImageViewCompat.setImageTintMode(this, tintMode)", "androidx.core.widget.ImageViewCompat", "android.content.res.ColorStateList"))
fun ImageView?.colorize(@ColorInt color: Int, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) {
    // A null view or a view without a drawable is left unchanged.
    this?.drawable?.let {
        // The result is set back because colorized can return a different wrapper instance.
        this.setImageDrawable(it.colorized(color, tintMode))
    }
}

/**
 * Colorize an ImageView
 *
 * @param colors Colors to be used for tint
 * @param tintMode Tint mode. Default is [PorterDuff.Mode.SRC_IN]
 */
fun ImageView?.colorize(colors: ColorStateList, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) {
    // A null receiver does nothing.
    this?.apply {
        // The compat calls apply the tint on API levels where ImageView lacks the tint setters.
        ImageViewCompat.setImageTintList(this, colors)
        ImageViewCompat.setImageTintMode(this, tintMode)
    }
}

/**
 * Colorize a TextView compound drawables
 *
 * @param color Color to be used for tint [ColorInt]
 * @param tintMode Tint mode. Default is [PorterDuff.Mode.SRC_IN]
 */
fun TextView?.colorizeDrawables(@ColorInt color: Int, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) {
    this?.apply {
        // One tint list covers every compound drawable. The compat helper handles older API
        // levels.
        TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
        TextViewCompat.setCompoundDrawableTintMode(this, tintMode)
    }
}

/**
 * Colorize a TextView compound drawables
 *
 * @param colors Colors to be used for tint
 * @param tintMode Tint mode. Default is [PorterDuff.Mode.SRC_IN]
 */
fun TextView?.colorizeDrawables(colors: ColorStateList, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) {
    // A null receiver does nothing.
    this?.apply {
        TextViewCompat.setCompoundDrawableTintList(this, colors)
        TextViewCompat.setCompoundDrawableTintMode(this, tintMode)
    }
}

/**
 * Colorize a drawable
 *
 * @param color Color to be used for colorizing [ColorInt]
 * @param tintMode Tint mode. Default is [PorterDuff.Mode.SRC_IN]
 */
fun Drawable.colorized(@ColorInt color: Int, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN): Drawable {
    // mutate() comes first so the tint does not spread to other drawables sharing the same
    // resource state. wrap lets DrawableCompat tint on older API levels.
    return DrawableCompat.wrap(mutate()).apply {
        DrawableCompat.setTint(this, color)
        DrawableCompat.setTintMode(this, tintMode)
    }
}

/**
 * Colorize a drawable
 *
 * @param colors Colors to be used for colorizing
 * @param tintMode Tint mode. Default is [PorterDuff.Mode.SRC_IN]
 */
fun Drawable.colorized(colors: ColorStateList, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN): Drawable {
    // Same mutate-then-wrap order as the single-color overload, and the list lets the tint follow
    // view states.
    return DrawableCompat.wrap(mutate()).apply {
        DrawableCompat.setTintList(this, colors)
        DrawableCompat.setTintMode(this, tintMode)
    }
}

/**
 * Forwards to colorized, so the returned drawable must be used, as it may be a new wrapper.
 */
@Deprecated("Renamed", ReplaceWith("colorized(color, tintMode)", "com.evririo.kutils.extention.colorized"))
fun Drawable.colorize(@ColorInt color: Int, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) = colorized(color, tintMode)

@Deprecated("Renamed", ReplaceWith("colorized(colors, tintMode)", "com.evririo.kutils.extention.colorized"))
fun Drawable.colorize(colors: ColorStateList, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) = colorized(colors, tintMode)
