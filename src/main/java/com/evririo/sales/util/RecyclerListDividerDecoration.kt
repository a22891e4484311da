/*
 * Draws a divider under each visible child of a RecyclerView, then rules the empty space below the
 * last child with evenly spaced one-pixel lines. Both passes run in onDrawOver and use the same
 * divider drawable, and the emptyCellHeight field keeps the line spacing between draws.
 */
package com.evririo.sales.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.extention.children
import com.evririo.kutils.extention.resolveThemeDimen
import com.evririo.sales.R

class RecyclerListDividerDecoration(context: Context, private var emptyCellHeight: Int = -1) : RecyclerView.ItemDecoration() {

    private val divider: Drawable

    init {
        // The non-null assertion throws at construction if the drawable resource can't be loaded.
        divider = ContextCompat.getDrawable(context, R.drawable.recycler_divider)!!
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        var lastChildMaxY = 0
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight

            // Each child overwrites the field, so after the loop the spacing equals the last
            // visible child's height, replacing any constructor value.
            emptyCellHeight = child.height

            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }

        if (emptyCellHeight == 0) {
            return
        } else if (emptyCellHeight < 0) {
            // Only a negative value, which means no children have been drawn, falls back to the
            // theme's small list item height, and that height is stored for later draws.
            emptyCellHeight = parent.context.resolveThemeDimen(android.R.attr.listPreferredItemHeightSmall).toInt()
        }

        // Draw bottom auxiliary lines
        if (parent.childCount > 0) {
            lastChildMaxY = parent.children.last().bottom + divider.intrinsicHeight
        }
        // With parent height 500, last child bottom 200, divider height 1 and cell height 48,
        // lastChildMaxY is 201 and (500 - 201) / 48 gives 6 lines, at 249 through 489. A negative
        // result gives an empty range, so no lines are drawn.
        val emptyLinesCount = (parent.height - lastChildMaxY) / emptyCellHeight
        for (i in 1..emptyLinesCount) {
            val top = lastChildMaxY + emptyCellHeight * i
            divider.setBounds(left, top, right, top + 1)
            divider.draw(c)
        }
    }
}
