/*
 * getLast returns the last span of a kind that getSpans reports, or null when there is none.
 * replaceSpans swaps each span of type T for whatever the factory returns, or just removes it when
 * the factory gives null.
 */
@file:JvmName("HtmlHelperKt")

package com.evririo.kutils.spanned

import android.text.Spannable
import android.widget.TextView

fun <T> Spannable.getLast(kind: Class<T>): T? = getSpans(0, length, kind).lastOrNull()

inline fun <reified T> Spannable.replaceSpans(factory: (T) -> Any?): Spannable {
    getSpans(0, length, T::class.java).forEach {
        factory(it)?.let { replacement ->
            setSpan(replacement, getSpanStart(it), getSpanEnd(it), getSpanFlags(it))
        }
        // Removal comes after setSpan, so the replacement first copies the old span's start, end
        // and flags.
        removeSpan(it)
    }
    return this
}

inline fun <reified T> TextView.replaceSpans(factory: (T) -> Any?) {
    (text as? Spannable)?.let { spannable ->
        spannable.getSpans(0, spannable.length, T::class.java).forEach {
            factory(it)?.let { replacement ->
                spannable.setSpan(replacement, spannable.getSpanStart(it), spannable.getSpanEnd(it), spannable.getSpanFlags(it))
            }
            spannable.removeSpan(it)
        }
        text = spannable
    }
}
