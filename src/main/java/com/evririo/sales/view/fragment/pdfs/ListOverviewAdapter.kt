/*
 * Shows a list of MenuItemData rows, each with a title, an icon and a go button, and reports taps
 * through one optional callback. Rows are inflated and padded once in onCreateViewHolder, then
 * filled from items in onBindViewHolder. updateItems swaps the list and redraws every row, and
 * each row's id comes from its item's id.
 */
package com.evririo.sales.view.fragment.pdfs

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.view.SimpleViewHolder

open class ListOverviewAdapter(items: List<MenuItemData>) :
    RecyclerView.Adapter<SimpleViewHolder>() {

    /**
     * Read at bind time, so whatever list updateItems assigned is the one the next bind shows.
     */
    var items: List<MenuItemData> = items

    // Click listener for handling item interactions
    var onItemClick: ((MenuItemData) -> Unit)? = null

    // Applies the horizontal content margins to each inflated item
    var includeDefaultMargins: Boolean = true

    init {
        // Ids come from getItemId, so each item's id must be unique within items for RecyclerView
        // to match rows correctly.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val context = parent.context

        // 1. Inflate using the parent context
        val view = LayoutInflater.from(context)
            .inflate(R.layout.fragment_content_list_item, parent, false)

        // 2. Apply common background wrapping
        AppData.wrapBackgroundShadow(view)

        // 3. Internal Spacing Logic
        if (includeDefaultMargins) {
            // Replaces the layout's own left and right padding with the shared horizontal content
            // margin.
            val horizontalPadding = parent.resources.getDimensionPixelSize(R.dimen.content_margin_horizontal)
            // Only update horizontal padding, keeping top and bottom as they are
            view.setPadding(
                horizontalPadding,
                view.paddingTop,
                horizontalPadding,
                view.paddingBottom
            )
        }

        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val itemData: MenuItemData = items[position]
        val itemView = holder.itemView

        val title = Divisions.getTitle(itemData)
        val iconRes = AppData.getSearchViewIcon(itemData)

        // UI Binding
        itemView.findViewById<TextView>(R.id.item_text).text = title
        itemView.findViewById<ImageView>(R.id.item_thumb).setImageResource(iconRes)

        // Unified Click Logic
        val dispatchClick = { onItemClick?.invoke(itemData) }
        // The row and its go button share one handler; while onItemClick is null, taps do nothing.
        itemView.setOnClickListener { dispatchClick() }
        itemView
            .findViewById<android.widget.ImageView>(R.id.btn_go)
            .setOnClickListener { dispatchClick() }
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    open fun updateItems(newItems: List<MenuItemData>) {
        this.items = newItems
        // Redraws every row rather than comparing the old and new lists; with stable ids,
        // RecyclerView can keep holders matched by id across the refresh.
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long = items[position].id.toLong()

    /**
     * Final so that a subclass cannot override a method that init calls before the subclass is
     * constructed.
     */
    final override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
    }
}
