/*
 * Shows FileItem entries as RecyclerView rows, each with the item's name, an icon picked by
 * AppData, and share, save and open buttons. Taps go to the nullable callbacks the owner assigns,
 * so a tap does nothing while its callback is unset. Row ids come from each item's id.
 */
package com.evririo.sales.view.fragment.files

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.df.FileItem
import com.evririo.sales.view.SimpleViewHolder

class FileListAdapter(
    var items: List<FileItem>
) : RecyclerView.Adapter<SimpleViewHolder>() {

    var onItemClick: ((FileItem) -> Unit)? = null
    var onItemShare: ((FileItem) -> Unit)? = null
    var onItemSave: ((FileItem) -> Unit)? = null

    /**
     * Read only in onCreateViewHolder, so changing it affects rows created afterwards; when true,
     * left and right padding become content_margin_horizontal while top and bottom padding are
     * kept.
     */
    var includeDefaultMargins = true

    init {
        // Stable ids must be switched on before the adapter is attached to a RecyclerView, which
        // is why this runs in init.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewHolder = SimpleViewHolder(layoutInflater.inflate(R.layout.fragment_files_list_item, parent, false))
        val itemView = viewHolder.itemView
        AppData.wrapBackgroundShadow(itemView)
        if (includeDefaultMargins) {
            val contentMarginHorizontal = parent.resources.getDimensionPixelSize(R.dimen.content_margin_horizontal)
            itemView.setPadding(contentMarginHorizontal, itemView.paddingTop,
                contentMarginHorizontal, itemView.paddingBottom)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val item = items[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.item_text).text = item.name
        itemView.findViewById<ImageView>(R.id.item_thumb).setImageResource(AppData.getSearchViewIcon(item))
        // The whole row and the go arrow both open the item; listeners are set again on every bind
        // because a recycled row still holds those of the item it showed before.
        itemView.setOnClickListener { onItemClick?.invoke(item) }
        itemView.findViewById<ImageButton>(R.id.btn_share)
            .setOnClickListener { onItemShare?.invoke(item) }
        itemView.findViewById<ImageButton>(R.id.btn_save)
            .setOnClickListener { onItemSave?.invoke(item) }
        itemView.findViewById<ImageView>(R.id.btn_go).setOnClickListener { onItemClick?.invoke(item) }
    }

    fun updateItems(newItems: List<FileItem>) {
        this.items = newItems
        // The list is replaced whole and every row rebound, since no diff between old and new
        // items is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
    /**
     * Stable ids assume each item's id is unique within the list.
     */
    override fun getItemId(position: Int): Long = items[position].id.toLong()

    // Final so that calling it from the constructor is safe
    final override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
    }
}
