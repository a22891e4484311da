/*
 * Binds each LinkItem to a row showing its name and URL host, and passes row taps to onItemClick.
 * Row ids come from each item's own id.
 */
package com.evririo.sales.view.fragment.links

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evririo.sales.R
import com.evririo.sales.data.df.LinkItem
import com.evririo.sales.view.SimpleViewHolder

class LinksAdapter(val items: List<LinkItem>) :
    RecyclerView.Adapter<SimpleViewHolder>() {

    init {
        // Stable ids must be enabled before the adapter has observers, which is why this happens
        // in init.
        setHasStableIds(true)
    }

    var onItemClick: ((LinkItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.fragment_links_item, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val link = items[position]

        val url = Uri.parse(link.url)

        holder.itemView.run {
            findViewById<TextView>(R.id.link_item_title).text = link.name

            // The host is null for URLs without a scheme, which leaves the subtitle blank.
            findViewById<TextView>(R.id.link_item_subtitle).text = url.host

            // Register click callback
            setOnClickListener {
                // onItemClick is read at tap time, so a callback set after binding still applies,
                // and null means taps do nothing.
                onItemClick?.invoke(link)
            }
        }
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }
}
