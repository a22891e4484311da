package com.evririo.kutils.extention

import android.content.ContentResolver
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.util.TypedValue
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

// The two-argument forms, e.g. resolveThemeColor(context, attr), are in Shortcuts.kt.

/** The theme's value of [attr], with references resolved. */
fun Context.resolveThemeAttr(@AttrRes attr: Int): TypedValue {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value
}

/** The theme's colour for [attr]; a colour state list gives its default colour, a missing attr 0. */
@ColorInt
fun Context.resolveThemeColor(@AttrRes attr: Int): Int {
    val a = obtainStyledAttributes(intArrayOf(attr))
    try {
        return a.getColor(0, Color.TRANSPARENT)
    } finally {
        a.recycle()
    }
}

/** The theme's colour state list for [attr]; a plain colour gives a single-colour list. */
fun Context.resolveThemeColorStateList(@AttrRes attr: Int): ColorStateList {
    val a = obtainStyledAttributes(intArrayOf(attr))
    try {
        return a.getColorStateList(0) ?: ColorStateList.valueOf(Color.TRANSPARENT)
    } finally {
        a.recycle()
    }
}

/** The theme's dimension for [attr] in pixels, 0 if it is missing. */
fun Context.resolveThemeDimen(@AttrRes attr: Int): Float {
    val a = obtainStyledAttributes(intArrayOf(attr))
    try {
        return a.getDimension(0, 0f)
    } finally {
        a.recycle()
    }
}

/** An android.resource URI of the resource [resId] of this app, e.g. for a raw video. */
fun Context.getResourceUri(@AnyRes resId: Int): Uri =
    Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$resId")
