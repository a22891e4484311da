/*
 * Shows a menu as rows: each adapter position is one inner list of MenuItemData, bound into a
 * plain LinearLayout that is emptied and refilled with cell views on every bind. getItemViewType
 * sorts cells into button, divider, space or text. Each cell is built by onCreateButtonView or
 * taken from a per-type pool, and tagged with its type so onViewRecycled can return it to that
 * pool. isVertical sets the row axis and cell sizing. Layout weights from the view model, or from
 * forcedTileSize when it isn't -1, split each row, and space cells share what is left.
 */
package com.evririo.sales.view.fragment.menu

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView

import androidx.core.util.Pools
import androidx.recyclerview.widget.RecyclerView

import com.evririo.kutils.extention.children
import com.evririo.kutils.extention.dp
import com.evririo.kutils.json.optString
import com.evririo.kutils.spanned.HtmlHelper
import com.evririo.sales.R
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.util.MenuButton
import com.evririo.sales.view.SimpleViewHolder
import com.evririo.sales.viewmodel.MenuViewModel

import kotlin.collections.emptyList
import kotlin.collections.flatten

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * A forcedTileSize of -1 means weights and aspect ratios come from each item; any other value
 * replaces them for every cell.
 */
open class MenuAdapter(
        val viewModel: MenuViewModel,
        val isVertical: Boolean,
        val isTablet: Boolean,
        initialData: List<List<MenuItemData?>> = emptyList(),
        val forcedTileSize: Int = -1
) : RecyclerView.Adapter<SimpleViewHolder>() {

    /**
     * These are cell types inside a row and the keys of viewPools, not RecyclerView holder types.
     */
    companion object {
        const val TYPE_DIVIDER = 1
        const val TYPE_SPACE = -1
        const val TYPE_BUTTON = 0
        const val TYPE_TEXT = 2
    }

    /**
     * The outer list holds rows, one per adapter position. The inner list holds that row's cells,
     * and a null cell is laid out as a space.
     */
    protected var items: List<List<MenuItemData?>> = initialData

    /**
     * Flattened across all rows on each access, so every read builds a new list.
     */
    val currentItems: List<MenuItemData?> get() = items.flatten()

    fun updateItems(newItems: List<List<MenuItemData?>>) {
        items = newItems
        notifyDataSetChanged()
    }

    /**
     * Read at click time, so assigning it later also reaches buttons that are already bound.
     */
    var onItemClickListener: ((model: MenuItemData) -> Unit)? = null

    /**
     * One pool per cell type, created on first use during binding and holding up to 16 views each.
     */
    private val viewPools: SparseArray<Pools.SimplePool<View>> = SparseArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        // The holder is only an empty row container; its cells are added in onBindViewHolder. A
        // vertical list gets horizontal rows that span the width.
        val view = LinearLayout(parent.context).apply {
            orientation = if (isVertical) {
                LinearLayout.HORIZONTAL
            } else {
                LinearLayout.VERTICAL
            }
            layoutParams = ViewGroup.LayoutParams(
                    if (isVertical) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                    if (isVertical) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
            )

            if (isVertical) {
                val margin = parent.resources.getDimensionPixelSize(R.dimen.content_margin_horizontal)
                setPadding(
                        margin,
                        paddingTop,
                        margin,
                        paddingBottom
                )
            }
        }

        return SimpleViewHolder(view)
    }

    protected open fun onCreateButtonView(parent: ViewGroup, viewType: Int): View {

        // Any type not matched below, TYPE_BUTTON included, inflates the button layout.
        return when (viewType) {
            TYPE_DIVIDER -> {
                val view = LayoutInflater.from(parent.context).inflate(
                        R.layout.fragment_menu_divider,
                        parent,
                        false
                )

                (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The divider is 2 dp thick across the row and fills the other axis.
                    width = if (isVertical) ViewGroup.LayoutParams.MATCH_PARENT else dp(2)
                    height = if (isVertical) dp(2) else ViewGroup.LayoutParams.MATCH_PARENT

                    val spacing = parent.context.resources.run {
                        getDimensionPixelSize(R.dimen.menu_button_spacing_extra)
                    }

                    val dividerMargin = parent.context.resources.run {
                        getDimensionPixelSize(R.dimen.menu_divider_spacing_extra)
                    }

                    // Example: in a vertical list the top and bottom margins are 8 dp +
                    // dividerMargin and the sides are 8 dp + spacing. In a horizontal list, top
                    // and bottom take 8 dp + spacing and the sides 32 dp + dividerMargin.
                    topMargin = dp(8) + if (isVertical) dividerMargin else spacing
                    bottomMargin = dp(8) + if (isVertical) dividerMargin else spacing

                    leftMargin = if (isVertical) {
                        spacing + dp(8)
                    } else {
                        dp(32) + dividerMargin
                    }

                    rightMargin = if (isVertical) {
                        spacing + dp(8)
                    } else {
                        dp(32) + dividerMargin
                    }
                }

                val dividerView = view.findViewById<DividerView>(R.id.menu_divider)
                dividerView.orientation = if (isVertical) DividerView.VERTICAL else DividerView.HORIZONTAL

                // Lets the row's children draw outside its bounds. The flag stays on the row after
                // the divider is removed.
                parent.clipChildren = false

                view
            }

            TYPE_SPACE -> {
                Space(parent.context).apply {
                    // Zero size with weight 1 as a placeholder; onBindViewHolder replaces the
                    // weight with the share left for spaces.
                    layoutParams = LinearLayout.LayoutParams(0, 0, 1f)
                }
            }

            TYPE_TEXT -> {
                LayoutInflater.from(parent.context).inflate(
                        R.layout.fragment_menu_text,
                        parent,
                        false
                ).apply {
                    // Reassigning layoutParams applies the new size. In a horizontal list the text
                    // column gets a fixed width from resources.
                    layoutParams = layoutParams.apply {
                        width = if (isVertical) {
                            ViewGroup.LayoutParams.MATCH_PARENT
                        } else {
                            parent.resources.getDimensionPixelSize(R.dimen.menu_text_column_width)
                        }

                        height = if (isVertical) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
                    }
                            // The overscroll effect is added only when the inflated root is a
                            // ScrollView.
                            if (this is ScrollView) {
                                OverScrollDecoratorHelper.setUpOverScroll(this)
                            }

                }
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                        R.layout.fragment_menu_button,
                        parent,
                        false
                )

                (view.layoutParams as LinearLayout.LayoutParams).apply {
                    // A zero size along the row axis lets the weight set in onBindButton decide
                    // the cell's length.
                    width = if (isVertical) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
                    height = if (isVertical) ViewGroup.LayoutParams.WRAP_CONTENT else 0
                }

                view
            }
        }
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {

        val layout = holder.itemView as LinearLayout
        // Starts the row empty so a holder bound again doesn't keep cells from its previous row.
        layout.removeAllViews()
        val rowItems = items[position]

        rowItems.forEach { itemData ->

            val viewType = getItemViewType(itemData)

            val pool = viewPools.getOrPut(viewType) {
                Pools.SimplePool(16)
            }

            // A pooled view is reused when one exists. The tag records the type so onViewRecycled
            // releases the view into the matching pool.
            val buttonView = pool.acquire() ?: onCreateButtonView(layout, viewType)
            buttonView.setTag(R.id.tag_view_type, viewType)
            layout.addView(buttonView)

            // Each space gets an equal share of whatever weight the other cells leave below 1, and
            // dividers and text count toward that total. Example: if the non-space cells sum to
            // 0.5 and the row has two spaces, each space gets 0.25.
            if (viewType == TYPE_SPACE) {
                var totalWeight = 0f
                var totalSpaces = 0
                rowItems.forEach {
                    if (getItemViewType(it) != TYPE_SPACE) {
                        totalWeight += if (forcedTileSize == -1) {
                            viewModel.getWeight(it).toFloat()
                        } else {
                            viewModel.getWeight(forcedTileSize).toFloat()
                        }
                    } else {
                        totalSpaces++
                    }
                }

                (buttonView.layoutParams as LinearLayout.LayoutParams).weight = (1f - totalWeight) / totalSpaces
            }

            // Text cells need a MenuItem; a null cell is typed as a space, so it never reaches the
            // button branch either.
            if (itemData is MenuItem && viewType == TYPE_TEXT) {
                onBindText(buttonView, itemData)
            }

            if (itemData != null && viewType == TYPE_BUTTON) {
                // The cast relies on the fragment_menu_button layout having a MenuButton as its
                // root.
                onBindButton(buttonView as MenuButton, itemData)

            }
        }
    }

    protected open fun onBindButton(view: MenuButton, item: MenuItemData) {
        // The listener is replaced on every bind, so a reused view reports the item it currently
        // shows.
        view.setOnClickListener { onItemClickListener?.invoke(item) }
        if (item is MenuItem) {
            view.bindMenuItem(item)
        } else {
            val title = Divisions.getTitle(item)
            val image = Divisions.getMainImage(item)
            view.reset()
            view.title = title
            view.setImage(image ?: "")
        }
        view.setAspectRatio(if (forcedTileSize == -1){
            viewModel.getButtonRatio(item, isVertical)
        } else {
            viewModel.getButtonRatio(forcedTileSize, isVertical)
        },isVertical)

        // The weight goes straight onto the row's LinearLayout params and takes effect on its next
        // layout.
        val weight = if (forcedTileSize == -1){
            viewModel.getWeight(item)
        } else {
            viewModel.getWeight(forcedTileSize)
        }

        (view.layoutParams as LinearLayout.LayoutParams).weight = weight.toFloat()
    }

    protected open fun onBindText(view: View, item: MenuItem) {
        val title = view.findViewById<TextView>(R.id.menu_text_title)
        title.text = item.title

        // A non-blank description in extras takes precedence over the item's own description, and
        // either one is rendered as HTML.
        val htmlText = if (item.extras.optString("description").isNotBlank()) {
            item.extras.optString("description")
        } else {
            item.description
        }

        val description = view.findViewById<TextView>(R.id.menu_text_body)
        description.text = HtmlHelper.fromHtml(htmlText)
    }

    /**
     * One adapter position per row, not per cell.
     */
    override fun getItemCount(): Int = items.size

    /**
     * The order of checks matters. Any non-null data that isn't a MenuItem is a button. A MenuItem
     * with contentType "system_type_divider" or "system_type_menutext" becomes a divider or text,
     * and any other non-null contentType is a button.
     */
    protected open fun getItemViewType(itemData: MenuItemData?): Int {
        val menuItem = itemData as? MenuItem
        // A missing item or a menu item without content type is a space
        return if (itemData != null && menuItem == null) {
            TYPE_BUTTON
        } else if (menuItem?.contentType == "system_type_divider") {
            TYPE_DIVIDER
        } else if (menuItem?.contentType == "system_type_menutext") {
            TYPE_TEXT
        } else if (menuItem?.contentType == null) {
            TYPE_SPACE
        } else {
            TYPE_BUTTON
        }
    }

    /**
     * Each tagged cell goes back to its type's pool, and the tag is cleared. When a pool already
     * holds 16 views, release refuses the view and it is dropped. Removing every child afterwards
     * detaches the cells so another row can add them.
     */
    override fun onViewRecycled(holder: SimpleViewHolder) {
        super.onViewRecycled(holder)
        val buttons = holder.itemView as ViewGroup
        buttons.children.forEach { view ->
            val viewType = view.getTag(R.id.tag_view_type) as? Int
            viewType?.let { type ->
                viewPools[type]?.release(view)
                view.setTag(R.id.tag_view_type, null)
            }
        }
        buttons.removeAllViews()
    }
}
