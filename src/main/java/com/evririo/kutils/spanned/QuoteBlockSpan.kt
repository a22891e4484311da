/*
 * Styles a paragraph as an indented quote block, supplying the layout with a fixed leading indent,
 * a background rectangle per line, text size, style and color, and alignment. Zero colors and a
 * non-positive size mean "leave unchanged", so only the options that are set alter the paint.
 */
package com.evririo.kutils.spanned

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.TextPaint
import android.text.style.AlignmentSpan
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import android.text.style.MetricAffectingSpan

import com.evririo.kutils.extention.dp

import kotlin.math.ceil

/**
 * A span that styles paragraph as a quote.
 */
class QuoteBlockSpan(
    private val paddingStart: Float = dp(DEFAULT_PADDING_HORIZONTAL_DP),
    private val paddingVertical: Float = dp(DEFAULT_PADDING_VERITCAL_DP),
    private val leadingMargin: Float = dp(DEFAULT_MARGIN_DP),
    private val fillColor: Int = 0,
    private val textColor: Int = 0,
    private val textSizeDp: Float = -1f,
    private val textStyle: Int = Typeface.NORMAL,
    private val alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL
) : MetricAffectingSpan(), AlignmentSpan, LineBackgroundSpan, LeadingMarginSpan {
    override fun getLeadingMargin(first: Boolean): Int {
        // ceil rounds up, so 16.5 + 48 gives 65 px; first and wrapped lines get the same indent.
        return ceil(leadingMargin + paddingStart).toInt()
    }

    override fun drawLeadingMargin(
        c: Canvas?, p: Paint?, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?
    ) = Unit

    override fun drawBackground(
        c: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lnum: Int
    ) {
        val previousColor = p.color
        val previousStyle = p.style
        // Each line's rectangle starts paddingStart past left and extends paddingVertical above
        // and below the line, so adjacent lines overlap into one block; a fillColor of 0 skips the
        // fill.
        if (fillColor != 0) {
            p.color = fillColor
            p.style = Paint.Style.FILL
            c.drawRect(
                left + paddingStart,
                top - paddingVertical,
                right.toFloat(),
                bottom + paddingVertical, p
            )
        }
        // The paint is shared with the rest of the line drawing, so its color and style are put
        // back.
        p.color = previousColor
        p.style = previousStyle
    }

    override fun updateMeasureState(p: TextPaint) {
        // The size is scaled by the paint's density, so 16 at density 2.0 gives 32 px, while the
        // default of -1 keeps the inherited size.
        if (textSizeDp > 0) {
            p.textSize = textSizeDp * p.density
        }
    }

    override fun updateDrawState(p: TextPaint) {
        // Applies the same size used for measuring, so the drawn glyphs match the measured layout.
        updateMeasureState(p)
        if (textStyle != Typeface.NORMAL) {
            p.typeface = Typeface.create(p.typeface, textStyle)
        }
        if (textColor != 0) {
            p.color = textColor
        }
    }

    override fun getAlignment() = alignment

    companion object {
        const val DEFAULT_PADDING_HORIZONTAL_DP = 24.0f
        const val DEFAULT_PADDING_VERITCAL_DP = 12.0f
        const val DEFAULT_MARGIN_DP = 8.0f
    }
}
