package com.evririo.kutils.extention

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/*
 * Function forms of the properties in Views.kt, receiver-less forms of extensions and property
 * forms of functions. They sit in their own file because they would clash with those on the JVM.
 */

fun View.getActivity(): Activity = activity

fun TextView.getTextString(): String = textString

fun View.setScale(scale: Float) {
    this.scale = scale
}

//Dp

/** Dp to pixels, see [Int.dp]. */
fun dp(value: Int): Int = value.dp()

/** Dp to pixels, see [Float.dp]. */
fun dp(value: Float): Float = value.dp()

val Int.dp: Int
    get() = this.dp()

val Float.dp: Float
    get() = this.dp()

//Colors

@ColorInt
fun withAlpha(@ColorInt color: Int, alpha: Float): Int = color.withAlpha(alpha)

@ColorInt
fun withAlpha(@ColorInt color: Int, alpha: Int): Int = color.withAlpha(alpha)

//Theme

fun resolveThemeColor(context: Context, @AttrRes attr: Int): Int = context.resolveThemeColor(attr)

fun resolveThemeColorStateList(context: Context, @AttrRes attr: Int): ColorStateList =
    context.resolveThemeColorStateList(attr)

fun resolveThemeDimen(context: Context, @AttrRes attr: Int): Float = context.resolveThemeDimen(attr)
