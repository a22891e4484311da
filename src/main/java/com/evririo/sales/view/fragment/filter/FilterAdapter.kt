/*
 * Shows product tiles in a grid whose checkboxes and tint reflect selection. updateItemsList cuts
 * a flat item list into fixed-width rows for the base MenuAdapter. onCreateButtonView adds a
 * checkbox overlay to button views, and onBindButton asks productViewModel whether each product is
 * selected, then passes the answer to updateButtonView for the check state and tint.
 * showCheckboxes changes checkBoxesEnabled and rebinds every row so checkbox visibility follows
 * the new setting.
 */
package com.evririo.sales.view.fragment.filter

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.kutils.extention.withAlpha
import com.evririo.sales.R
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.data.df.ProductItem
import com.evririo.sales.util.MenuButton
import com.evririo.sales.view.fragment.menu.MenuAdapter
import com.evririo.sales.viewmodel.MenuViewModel
import com.evririo.sales.viewmodel.ProductDetailViewModel

/**
 * The base adapter starts with an empty list; rows are supplied later through updateItemsList.
 */
class FilterAdapter(
    viewModel: MenuViewModel,
    isVertical: Boolean,
    isTablet: Boolean,
    forcedTileSize: Int = -1,
    private val productViewModel: ProductDetailViewModel
) : MenuAdapter(viewModel, isVertical, isTablet, emptyList(), forcedTileSize) {

    /**
     * When true, every product tile shows its checkbox; when false, only selected products show
     * one. Set it through showCheckboxes so bound rows are refreshed.
     */
    var checkBoxesEnabled = false
    var selectionModeEnabled = false
    var onProductItemClickListener: ((View, ProductItem) -> Unit)? = null
    var onItemLongClickListener: ((View, ProductItem) -> Unit)? = null

    override fun onCreateButtonView(parent: ViewGroup, viewType: Int): View {
        val root = super.onCreateButtonView(parent, viewType)
        // Only TYPE_BUTTON views get the checkbox overlay inflated into their menu item layout.
        if (viewType == MenuAdapter.TYPE_BUTTON) {
            val menuItemLayout = root.findViewById<FrameLayout>(R.id.menu_item_layout)
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_filter_checkbox, menuItemLayout)
        }
        return root
    }

    fun updateItemsList(input: List<MenuItemData>) {
        // Example: vertical layout with 5 items gives rows [a, b], [c, d], [e, null].
        val columns = if (isVertical) 2 else 3

        // Group the items into rows of `columns` cells, padding the last row with nulls
        val output = ArrayList<MutableList<MenuItemData?>>()
        for (index in input.indices) {
            val column = index % columns

            // A new null-filled row is started whenever the index wraps to column 0, so
            // output.last() is always the row being filled.
            if (column == 0) {
                val rowList = MutableList<MenuItemData?>(columns) { null }
                output.add(rowList)
            }

            output.last()[column] = input[index]
        }

        updateItems(output)
    }

    fun updateButtonView(view: View, isChecked: Boolean) {
        // Throws IllegalArgumentException for any view that is not a MenuButton.
        require(view is MenuButton)

        val checkBox = view.findViewById<CheckBox>(R.id.filter_item_checkbox)
        checkBox.isChecked = isChecked

        // Selected tiles take the filter colour; unselected ones get 30% black drawn over the
        // image with SRC_OVER, which dims them.
        val color = if (isChecked)
            ContextCompat.getColor(view.context, R.color.filter_selected_color)
        else
            withAlpha(android.graphics.Color.BLACK, 0.3f)

        view.imageTintList = ColorStateList.valueOf(color)
        view.imageTintMode = PorterDuff.Mode.SRC_OVER
        view.setAspectRatio(viewModel.getButtonRatio(if (isVertical) 1 else 2, isVertical), isVertical)
    }

    override fun onBindButton(view: MenuButton, item: MenuItemData) {
        super.onBindButton(view, item)

        val product = (item as? ProductItem)
        val isProductSelected = product?.let {
            // The !! throws NullPointerException if no division contains this product.
            val category = Divisions.findMenuItemContaining(it)!!
            productViewModel.isProductSelected(category, it)
        } ?: false
        updateButtonView(view, isProductSelected)

        val checkBox = view.findViewById<CheckBox>(R.id.filter_item_checkbox)
        // Non-product items never show a checkbox; products show it in checkbox mode or when
        // already selected.
        checkBox.setVisibleIf(product != null && (checkBoxesEnabled || isProductSelected))

        view.setIsDarkTheme(true)

        if (item is ProductItem) {
            view.setOnClickListener {
                onProductItemClickListener?.invoke(it, item)
            }
            view.setOnLongClickListener {
                onItemLongClickListener?.invoke(it, item)
                true
            }
        } else {
            view.setOnClickListener(null)
            view.setOnLongClickListener(null)
        }
    }

    fun showCheckboxes(show: Boolean) {
        checkBoxesEnabled = show
        // Every row is rebound so each checkbox's visibility is worked out again under the new
        // flag.
        notifyDataSetChanged()
    }
}
