package com.evririo.kutils.extention

import android.app.Activity
import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowInsets
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

// Function forms that would clash with these properties on the JVM are in Shortcuts.kt.

//Activity

/** The activity this view's context belongs to; throws if it has none (see findActivity). */
val View.activity: Activity
    get() = context.findActivity()

//Visibility

fun View.setVisibleIf(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Hides the view (GONE) while its text is empty and shows it otherwise. */
fun TextView.setGoneIfEmpty() {
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/**
 * Fades the view in for VISIBLE, otherwise fades it out and then sets [visibility] (INVISIBLE or
 * GONE). A running fade is cancelled, so the last call wins.
 */
fun View.animateVisibility(visibility: Int) {
    if (visibility == View.VISIBLE) {
        animateVisible()
        return
    }
    animate().cancel()
    if (this.visibility != View.VISIBLE) {
        this.visibility = visibility
        return
    }
    animate().alpha(0f).withEndAction {
        this.visibility = visibility
        // Reset, so a later plain visibility change shows the view again.
        alpha = 1f
    }
}

/** Fades the view in; a hidden view starts from transparent. */
fun View.animateVisible() {
    animate().cancel()
    if (visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate().alpha(1f)
}

fun View.animateInvisible() = animateVisibility(View.INVISIBLE)

//Scale

/** scaleX and scaleY together; reads scaleX. */
var View.scale: Float
    get() = scaleX
    set(value) {
        scaleX = value
        scaleY = value
    }

//Padding & margins

fun View.setPadding(padding: Rect) {
    setPadding(padding.left, padding.top, padding.right, padding.bottom)
}

/** Changes the given margins and keeps the others; the layout params must be MarginLayoutParams. */
fun View.updateMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(
        left ?: params.leftMargin,
        top ?: params.topMargin,
        right ?: params.rightMargin,
        bottom ?: params.bottomMargin
    )
    layoutParams = params
}

//Outline

/** Clips the view and its children to a rounded rectangle of its own size. */
fun View.setCornerRadius(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    clipToOutline = true
}

//ViewGroup

/** A snapshot of the children, in drawing order. */
val ViewGroup.children: List<View>
    get() = children()

fun ViewGroup.children(): List<View> = (0 until childCount).map { getChildAt(it) }

//TextView

val TextView.textString: String
    get() = text.toString()

//Insets

fun WindowInsets.systemWindowInsets(): Rect =
    Rect(systemWindowInsetLeft, systemWindowInsetTop, systemWindowInsetRight, systemWindowInsetBottom)

fun WindowInsetsCompat.systemWindowInsets(): Rect =
    Rect(systemWindowInsetLeft, systemWindowInsetTop, systemWindowInsetRight, systemWindowInsetBottom)

//Custom view properties

/** A property delegate for custom views that lays the view out and redraws it on every set. */
fun <T> View.layoutOnSet(initial: T): ReadWriteProperty<Any?, T> =
    Delegates.observable(initial) { _, _, _ ->
        requestLayout()
        invalidate()
    }

/** A property delegate for custom views that redraws the view on every set. */
fun <T> View.invalidateOnSet(initial: T): ReadWriteProperty<Any?, T> =
    Delegates.observable(initial) { _, _, _ ->
        invalidate()
    }
