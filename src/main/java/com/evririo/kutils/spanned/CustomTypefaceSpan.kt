/*
 * Draws and measures text in a given Typeface, faking the bold or italic that the paint's earlier
 * style asked for but the new typeface lacks. The secondary constructor loads a font resource, or
 * throws NotFoundException when none is found.
 */
package com.evririo.kutils.spanned

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

import androidx.core.content.res.ResourcesCompat

class CustomTypefaceSpan(val typeface: Typeface) : MetricAffectingSpan() {

    constructor(context: Context, fontId: Int) : this(
        ResourcesCompat.getFont(context, fontId)
            ?: throw Resources.NotFoundException("No font for resource id #0x${Integer.toHexString(fontId)}")
    )

    override fun updateDrawState(ds: TextPaint) {
        apply(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint, typeface)
    }

    private fun apply(paint: Paint, tf: Typeface) {
        val oldStyle = paint.typeface?.style ?: Typeface.NORMAL
        // Keeps the style bits the old paint had but tf lacks; e.g. old BOLD_ITALIC (3) with tf
        // ITALIC (2) gives 3 and ~2 = 1, so only fake bold is set.
        val fakeStyle = oldStyle and (tf.style.inv())
        if (fakeStyle and android.graphics.Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fakeStyle and android.graphics.Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }
}
