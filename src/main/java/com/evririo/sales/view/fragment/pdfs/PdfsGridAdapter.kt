/*
 * Lays PdfItem entries out in rows of columnCount cells, and each RecyclerView item is a
 * LinearLayout row built in code. onBindViewHolder empties the row into a shared pool of cell
 * views, then fills it with the row's slice of items, using pooled cells or newly inflated ones.
 * onBindCellView sets the text, thumbnail and click handlers. getItemCount and getItemId count
 * rows, not items.
 */
package com.evririo.sales.view.fragment.pdfs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.util.Pools
import androidx.recyclerview.widget.RecyclerView

import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.df.PdfItem
import com.evririo.sales.util.MaterialButtonEnd
import com.evririo.sales.util.glide.setImageAsync
import com.evririo.sales.view.SimpleViewHolder

import kotlin.math.ceil
import kotlin.math.min

/**
 * Shows [columnCount] PDF items per row, reusing cell views through a pool.
 */
class PdfsGridAdapter(
    val items: List<PdfItem>,
    val orientation: Int,
    val columnCount: Int,
    val onItemClick: (PdfItem) -> Unit
) : RecyclerView.Adapter<SimpleViewHolder>() {

    private val isVertical: Boolean = orientation == RecyclerView.VERTICAL

    // Cell views removed from rows are kept here for reuse
    private val viewPool = Pools.SimplePool<View>(columnCount * 3)

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val rowLayout = LinearLayout(parent.context).apply {
            orientation = if (isVertical) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                if (isVertical) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (isVertical) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
            )
            // With weightSum equal to columnCount, each weight-1 cell takes one column's share of
            // the row. A short last row therefore keeps its cells at column width instead of
            // stretching them.
            weightSum = columnCount.toFloat()
            val margin = parent.resources.getDimensionPixelSize(R.dimen.content_margin_horizontal)
            setPadding(margin, paddingTop, margin, paddingBottom)
        }
        return SimpleViewHolder(rowLayout)
    }

    private fun createCellView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_pdfs_item, parent, false)

        // A zero size along the row, together with weight 1, lets the LinearLayout split the space
        // evenly between cells.
        view.layoutParams = LinearLayout.LayoutParams(
            if (isVertical) 0 else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (isVertical) ViewGroup.LayoutParams.WRAP_CONTENT else 0,
            1.0f
        )
        AppData.wrapBackgroundShadow(view)
        return view
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val rowLayout = holder.itemView as ViewGroup

        // RECYCLING CORE:
        // We clear the current row but return children to the pool instead of destroying them.
        for (i in 0 until rowLayout.childCount) {
            viewPool.release(rowLayout.getChildAt(i))
        }
        // Detaches the released cells, so they can later be added to another row without already
        // having a parent.
        rowLayout.removeAllViews()

        val startIndex = position * columnCount
        // With 7 items and 3 columns, row 2 covers indexes 6 up to 7, so it gets one cell.
        val endIndex = min(startIndex + columnCount, items.size)

        items.subList(startIndex, endIndex).forEach { item ->
            // Get a recycled view or create a new one if the pool is empty
            val cell = viewPool.acquire() ?: createCellView(rowLayout)

            onBindCellView(cell, item)
            rowLayout.addView(cell)
        }
    }

    private fun onBindCellView(view: View, item: PdfItem) {
        view.findViewById<TextView>(R.id.pdfs_item_text).text = item.name

        view.findViewById<ImageView>(R.id.pdfs_item_thumb).setImageAsync(item.thumb)

        // Listeners are set on every bind because pooled cells still carry the handler for their
        // previous item.
        val dispatchClick = { onItemClick(item) }
        view.setOnClickListener { dispatchClick() }
        view.findViewById<MaterialButtonEnd>(R.id.pdfs_btn_go).setOnClickListener { dispatchClick() }
    }

    override fun getItemCount(): Int {
        // CEIL is vital: ensures 5 items in a 4-column grid still creates a 2nd row
        return ceil(items.size.toFloat() / columnCount).toInt()
    }

    /**
     * A row's id is the id of its first item; for row 2 with 3 columns, that is items[6].
     */
    override fun getItemId(position: Int): Long = items[position * columnCount].id.toLong()
}
