/*
 * Shows each PdfItem as one full-width row with a name, a thumbnail and a go button, and passes
 * taps on either the row or the button to onItemClick.
 */
package com.evririo.sales.view.fragment.pdfs

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.df.PdfItem
import com.evririo.sales.util.MaterialButtonEnd
import com.evririo.sales.util.glide.setImageAsync
import com.evririo.sales.view.SimpleViewHolder

class PdfsLinearAdapter(
    val items: List<PdfItem>,
    val onItemClick: (PdfItem) -> Unit
) : RecyclerView.Adapter<SimpleViewHolder>() {

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_pdfs_item, parent, false)
        AppData.wrapBackgroundShadow(view)
        // Apply horizontal content margins
        val margin = parent.resources.getDimensionPixelSize(R.dimen.content_margin_horizontal)
        // Only the left and right padding change; the layout's top and bottom padding stay as they
        // are.
        view.setPadding(margin, view.paddingTop, margin, view.paddingBottom)

        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        // The position is always within items, because getItemCount returns items.size.
        val item = items[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.pdfs_item_text).text = item.name
            val thumbView = findViewById<ImageView>(R.id.pdfs_item_thumb)
            thumbView.setImageAsync(item.thumb)

            // The handlers are reassigned on every bind, because a holder is reused for other
            // positions and must not keep the previous item.
            val dispatchClick = { onItemClick(item) }
            setOnClickListener { dispatchClick() }
            findViewById<MaterialButtonEnd>(R.id.pdfs_btn_go).setOnClickListener { dispatchClick() }
        }
    }

    override fun getItemCount(): Int = items.size
    /**
     * Ids are item ids; setHasStableIds relies on these to keep each holder matched to the same
     * PDF.
     */
    override fun getItemId(position: Int): Long = items[position].id.toLong()
}
