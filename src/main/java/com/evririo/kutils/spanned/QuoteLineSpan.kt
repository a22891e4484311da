package com.evririo.kutils.spanned

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

import com.evririo.kutils.extention.dp

import kotlin.math.ceil

/**
 * A span that styles paragraph as a quote. To change the bar color set [color]
 */
class QuoteLineSpan(
    val margin: Float = dp(DEFAULT_MARGIN_DP),
    val padding: Float = dp(DEFAULT_PADDING_DP),
    val width: Float = dp(DEFAULT_LINE_WIDTH_DP),
    val color: Int = DEFAULT_LINE_COLOR
) : LeadingMarginSpan {

    /**
     * Returns amount of leading margin for a line of text. Should widen the gap
     * between the leading and the text by some amount relative to the markers.
     *
     * @param first is true if the marker is for the first line of text in the
     * paragraph.
     *
     * @return the amount of leading margin for this line.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        // With the defaults this is 8 + 24 = 32dp, rounded up so text starts past the bar.
        return ceil(margin + padding).toInt()
    }

    /**
     * Renders the leading margin. This is called before the margins are set, so make sure not to
     * call getLeadingMargin() from here.
     *
     * @param c the canvas
     * @param p the paint. The this should be left unchanged on exit.
     * @param x the current position of the margin
     * @param dir the base direction of the paragraph; if negative, the margin is to the
     * right of the text, otherwise it is to the left.
     * @param top the top of the line
     * @param baseline the baseline of the line
     * @param bottom the bottom of the line
     * @param text the text
     * @param start the start of the line in the text
     * @param end the end of the line in the text
     * @param first true if this is the first margin marker for the paragraph
     * (i.e. not a wrapped line within the same paragraph).
     * @param layout the layout containing this span
     */
    @Override
    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout
    ) {
        // The paint must be left unchanged on exit, so its style and color are saved here.
        val style = p.style
        val pColor = p.color

        p.style = Paint.Style.FILL
        p.color = color
        // dir is negative for right-to-left text, which mirrors the bar. With x=0, dir=1, margin 8
        // and width 2, the bar spans 8 to 10.
        val left = x + margin * dir
        val right = x + (margin + width) * dir
        c.drawRect(left, top.toFloat(), right, bottom.toFloat(), p)

        p.color = pColor
        p.style = style
    }

    companion object {
        const val DEFAULT_MARGIN_DP = 8.0f
        const val DEFAULT_PADDING_DP = 24.0f
        const val DEFAULT_LINE_WIDTH_DP = 2.0f
        const val DEFAULT_LINE_COLOR = 0xFFD4D4D4.toInt()
    }
}
