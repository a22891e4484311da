/*
 * Binds MessageItem rows for the messages list. ListAdapter diffs each submitted list in the
 * background with DiffCallback. Stable ids come from each item's id, so one id must not appear
 * twice in a list. The unread marker is not stored in the item; it is looked up from MessageData
 * on every bind.
 */
package com.evririo.sales.view.dialog.messages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.evririo.kutils.extention.setGoneIfEmpty
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.sales.Constants
import com.evririo.sales.R
import com.evririo.sales.data.MessageData
import com.evririo.sales.data.MessageItem
import com.evririo.sales.view.SimpleViewHolder

class NotificationsAdapter : ListAdapter<MessageItem, SimpleViewHolder>(DiffCallback()) {

    private val dateFormat = Constants.DATE_TIME_FORMAT_LONG

    init {
        // This call sits in init because stable ids cannot be changed once the adapter has
        // observers. It pairs with getItemId.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.listitem_message, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.notification_item_title).text = item.title

        holder.itemView.findViewById<TextView>(R.id.notification_item_message).text = item.body

        // These checks run after both texts are assigned, so each one sees this item's text rather
        // than a recycled row's.
        holder.itemView.findViewById<TextView>(R.id.notification_item_title).setGoneIfEmpty()
        holder.itemView.findViewById<TextView>(R.id.notification_item_message).setGoneIfEmpty()

        // A null dateObj sets the text to null, which leaves the date view empty.
        holder.itemView.findViewById<TextView>(R.id.notification_item_date).text =
                item.dateObj?.let {
                    dateFormat.format(it)
                }

        // The read state is fetched at bind time, so a change in it alone does not make
        // DiffCallback report new contents.
        val isRead = MessageData.isRead(item)
        holder.itemView.findViewById<View>(R.id.notification_item_new).setVisibleIf(!isRead)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).id
    }

    class DiffCallback : DiffUtil.ItemCallback<MessageItem>() {
        override fun areItemsTheSame(oldItem: MessageItem, newItem: MessageItem): Boolean =
                oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: MessageItem, newItem: MessageItem): Boolean =
                oldItem == newItem
    }
}
