/*
 * Shows search hits as rows with a title, a path subtitle and an icon, all supplied by
 * SearchViewModel. Rows of content type system_type_menutext are replaced at bind time by their
 * parent from the current translation. The first case-insensitive match of query in the title is
 * coloured with the accent colour. Tapping a row passes the displayed item to onItemClick. Setting
 * query alone does not rebind rows, so set it before submitting a list.
 */
package com.evririo.sales.view.dialog.search

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.evririo.kutils.extention.setGoneIfEmpty
import com.evririo.kutils.spanned.SpannedBuilderContext
import com.evririo.sales.Application
import com.evririo.sales.R
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.view.SimpleViewHolder
import com.evririo.sales.viewmodel.SearchViewModel

class SearchResultsAdapter(
        val viewModel: SearchViewModel
) : ListAdapter<MenuItemData, SimpleViewHolder>(DiffCallback()) {

    /**
     * Read on every bind. An empty string colours nothing (see highlightTitle).
     */
    var query: String = ""
    var onItemClick: ((MenuItemData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_search_item, parent, false))
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        // This is a var because a menutext entry is swapped for its parent below, and the click
        // listener captures the swapped value.
        var item = getItem(position)

        // Menu text entries are shown as their parent item
        (item as? MenuItem)?.run {
            if (contentType == "system_type_menutext") {
                // The current translation's flatData must hold the parent, or one of the !!
                // operators throws during binding.
                item = Divisions.currentTranslation()!!.flatData.find { d ->
                    d.id == parentId
                }!!
            }
        }

        holder.itemView.apply {
            findViewById<TextView>(R.id.search_item_title).apply {
                text = highlightTitle(viewModel.getTitle(item), query)
            }

            findViewById<TextView>(R.id.search_item_subtitle).apply {
                text = viewModel.getPath(item)
            }

            findViewById<ImageView>(R.id.search_item_icon).apply {
                setImageResource(viewModel.getIcon(item))
            }

            findViewById<TextView>(R.id.search_item_title).setGoneIfEmpty()
            findViewById<TextView>(R.id.search_item_subtitle).setGoneIfEmpty()

            setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
    }

    private fun highlightTitle(title: String, query: String): CharSequence {
        // Matching uses lowercased copies, so title "Price List" with query "list" gives start 6
        // and end 10, and "List" is coloured.
        val start = title.lowercase().indexOf(query.lowercase())
        val end = start + query.length

        if (start == -1) {
            return title
        }

        val context = SpannedBuilderContext("")
        context.append(title.substring(0, start))

        // Colour the matched part of the title
        val span = ForegroundColorSpan(
                ContextCompat.getColor(Application.INSTANCE, R.color.colorAccent)
        )
        val spanStart = context.builder.length
        context.append(title.substring(start, end))
        // An empty query matches at index 0, so start equals end and this check skips the
        // zero-width span.
        if (context.builder.length > spanStart) {
            context.builder.setSpan(span, spanStart, context.builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        context.append(title.substring(end))
        return context.builder
    }

    override fun getItemId(position: Int): Long {
        // The class hash code is shifted into the upper 32 bits and the id is ORed into the
        // result.
        return (getItem(position).let { (it.javaClass.hashCode().toLong() shl 32) or it.id.toLong() })
    }

    private class DiffCallback : DiffUtil.ItemCallback<MenuItemData>() {
        override fun areItemsTheSame(oldItem: MenuItemData, newItem: MenuItemData): Boolean =
                oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: MenuItemData, newItem: MenuItemData): Boolean =
                false
    }
}
