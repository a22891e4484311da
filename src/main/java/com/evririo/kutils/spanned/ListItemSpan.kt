package com.evririo.kutils.spanned

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

import com.evririo.kutils.extention.dp

/**
 * Custom text span. It draws circle or order index at the beginning of a text.
 *
 * @param radius Radius of the bullet in px
 * @param margin Text margin in px
 * @param color Color of the bullet
 * @param orderIndex For ordered list (>= 0)
 */
class ListItemSpan(
    var radius: Float = dp(DEFAULT_SIZE_DP),
    var margin: Float = dp(DEFAULT_MARGIN_DP),
    var color: Int? = null,
    var orderIndex: Int = INDEX_UNORDERD
) : LeadingMarginSpan {

    companion object {
        /**
         * An orderIndex of -1 draws a bullet; any other value is drawn as a number.
         */
        const val INDEX_UNORDERD: Int = -1
        const val DEFAULT_SIZE_DP = 3f
        const val DEFAULT_MARGIN_DP = 32f
    }

    override fun getLeadingMargin(first: Boolean): Int {
        // Rounds the px margin up, e.g. 32.4 gives 33.
        return Math.ceil(margin.toDouble()).toInt() // in px
    }

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        val spanned = text as Spanned
        // if it's the first character of the span for example: 
        // | ListItem 1\n|ListItem 2\n|ListItem 3\n|ListItem 4
        if (spanned.getSpanStart(this) == start) {
            // Draw the bullet/number. use fill style
            val style = p.style
            // The Paint is shared with the text drawing, so its style and color are saved here and
            // restored after the marker.
            val color = p.color
            p.style = Paint.Style.FILL

            // Set the color (if not present, use default one)
            this.color?.let { p.color = it }

            if (orderIndex == INDEX_UNORDERD) {
                // Starts a third of the margin in, and dir flips it for right-to-left. E.g. margin
                // 32 and radius 3 give cx = x + 13.67.
                val spaceBeforeCircle = getLeadingMargin(first) / 3f
                // Center vertically and horizontally
                val cx = x + dir * (spaceBeforeCircle + radius)
                // This is the line's vertical midpoint minus radius, e.g. top 0, bottom 40 and
                // radius 3 give 17.
                val cy = (top + bottom) / 2f - radius
                // Draw the circle at [cx, cy] with the given radius
                c.drawCircle(cx, cy, radius, p)
            } else {
                val txt = "$orderIndex."
                // Every number is placed as if it were "10.", so the text starts half that width
                // before the margin's midpoint.
                val txtSize = p.measureText("10.") / 2
                val spaceBeforeCircle = getLeadingMargin(first) / 2f
                val cx = x + dir * (spaceBeforeCircle - txtSize)
                c.drawText(txt, cx, baseline.toFloat(), p)
            }
            // Reset back the paint style
            p.color = color
            p.style = style
        }
    }
}
