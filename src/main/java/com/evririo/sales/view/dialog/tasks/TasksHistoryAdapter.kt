/*
 * Lists download history rows, each with a name and a formatted size. updateItems replaces the
 * whole list. Compact mode reports zero items, so the list collapses but keeps its data. Both of
 * these changes redraw everything through notifyDataSetChanged.
 */
package com.evririo.sales.view.dialog.tasks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.extention.toByteDisplayString
import com.evririo.sales.R
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.data.tasks.DownloadHistoryItem
import com.evririo.sales.view.SimpleViewHolder

class TasksHistoryAdapter(items: List<DownloadHistoryItem>) : RecyclerView.Adapter<SimpleViewHolder>() {
    init {
        setHasStableIds(true)
    }

    var onItemClick: ((MenuItemData) -> Unit)? = null
    var items = items

    private var compact = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_tasks_history_item, parent,false)

        return SimpleViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // In compact mode the count is 0 whatever items holds; for example, 5 entries show 5 rows,
        // then 0 after toggleCompact.
        return if (compact) 0 else items.size
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val item = items[position]
        val itemView = holder.itemView

        itemView.findViewById<TextView>(R.id.task_history_filename).text = item.name
        // The size is formatted by toByteDisplayString and wrapped in parentheses.
        itemView.findViewById<TextView>(R.id.task_history_filesize).text = "(" + item.fileSize.toByteDisplayString() + ")"
    }

    fun updateItems(newItems: List<DownloadHistoryItem>) {
        items = newItems
        // A full refresh is needed because no per-item diff is computed between the old and new
        // lists.
        notifyDataSetChanged()
    }

    fun toggleCompact() {
        compact = !compact
        notifyDataSetChanged()
    }
}
