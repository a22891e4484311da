/*
 * Lists NoteInfo entries, showing each title with its modification date, and forwards row taps to
 * onItemClick. Submitted lists are matched by id first and then compared by equality.
 */
package com.evririo.sales.view.dialog.notes

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.evririo.sales.Constants
import com.evririo.sales.R
import com.evririo.sales.data.notes.NoteInfo
import com.evririo.sales.view.SimpleViewHolder

class NotesAdapter :
    ListAdapter<NoteInfo, SimpleViewHolder>(NoteDiffCallback()) {

    /**
     * This is optional; while it is null, taps do nothing. It is read at click time, so it can be
     * set after rows are bound.
     */
    var onItemClick: ((NoteInfo) -> Unit)? = null
    private val dateFormat = Constants.DATE_TIME_FORMAT_LONG

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.fragment_notes_listitem, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val item = getItem(position)
        // The listener captures the item bound here and is replaced on each rebind, so a recycled
        // row reports its current note.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
        holder.itemView.findViewById<TextView>(R.id.notes_info_title).text = item.title
        // modDate is formatted directly with no null check.
        holder.itemView.findViewById<TextView>(R.id.notes_info_subtitle).text =
                dateFormat.format(item.modDate)
    }

    private class NoteDiffCallback : DiffUtil.ItemCallback<NoteInfo>() {
        override fun areItemsTheSame(oldItem: NoteInfo, newItem: NoteInfo): Boolean =
                oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: NoteInfo, newItem: NoteInfo): Boolean =
                oldItem == newItem
    }
}
