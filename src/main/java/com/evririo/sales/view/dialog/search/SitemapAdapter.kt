/*
 * Builds a flat, indented sitemap of the current translation's main menu once, at construction,
 * and shows each entry as a text row. Indentation is a start compound drawable whose width is its
 * intrinsic width times the entry's depth. That drawable is tiled horizontally when it is a
 * bitmap. Tapping a row passes its MenuItem to onItemClick.
 */
package com.evririo.sales.view.dialog.search

import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evririo.sales.R
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.view.SimpleViewHolder

class SitemapAdapter : RecyclerView.Adapter<SimpleViewHolder>() {

    companion object {
        /**
         * Entries of these content types are left out, together with everything beneath them.
         */
        val ignoreForSiteMap = arrayOf(
                "system_type_divider",
                "system_type_menutext"
        )

        private fun buildSiteMap(root: MenuItem): List<SitemapItem> {
            // Starts at -1 because the first fillRecursive call raises it to 0, so for root → A →
            // B, A gets depth 0 and B gets depth 1.
            var indent = -1
            val res = mutableListOf<SitemapItem>()

            fun fillRecursive(item: MenuItem) {
                indent++
                item.data.filterIsInstance<MenuItem>().forEach {
                    if (it.contentType !in ignoreForSiteMap) {
                        res.add(SitemapItem(indent, it))
                        fillRecursive(it)
                    }
                }
                indent--
            }

            fillRecursive(root)

            return res
        }
    }

    var onItemClick : ((MenuItemData) -> Unit)? = null
    /**
     * This is an empty list when there is no translation or main menu, and later menu changes are
     * not picked up.
     */
    val data: List<SitemapItem> = Divisions.currentTranslation()?.getMainMenu()?.let {
        buildSiteMap(
                it
        )
    }.orEmpty()

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_search_item_sitemap, parent, false)).apply {
            itemView.findViewById<TextView>(R.id.sitemap_item).let {
                val drawable = it.compoundDrawablesRelative[0]
                (drawable as? BitmapDrawable)?.run {
                    tileModeX = Shader.TileMode.REPEAT
                }
                // mutate gives the drawable its own state, so the tile mode set here does not
                // reach other drawables from the same resource.
                it.setCompoundDrawablesRelative(drawable.mutate(), null, null, null)
            }
        }
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val item = data[position]

        holder.itemView.findViewById<TextView>(R.id.sitemap_item).apply {
            val drawable = compoundDrawablesRelative[0]
            val indentUnitWidth = drawable?.intrinsicWidth ?: 0
            drawable?.bounds?.run {
                // With an 8 px bitmap and indent 2, the drawable spans 16 px, two repeated tiles.
                // Indent 0 gives zero width.
                drawable.setBounds(0, top, indentUnitWidth * item.indent, bottom)
            }
            // The relative setter without intrinsic bounds keeps the bounds set above.
            setCompoundDrawablesRelative(drawable, null, null, null)

            text = item.menuItem.title
            compoundDrawablePadding = if (item.indent != 0) {
                resources.getDimensionPixelOffset(R.dimen.spacing_half)
            } else {
                0
            }
        }

        holder.itemView.apply {
            setOnClickListener {
                onItemClick?.invoke(item.menuItem)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun getItemId(position: Int): Long {
        return (data[position].menuItem.let { (it.javaClass.hashCode().toLong() shl 32) or it.id.toLong() })
    }
}
