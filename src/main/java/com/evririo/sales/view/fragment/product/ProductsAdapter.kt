/*
 * Shows products as menu buttons, each with a selection checkbox, on top of the generic menu
 * adapter. Button-type views get a checkbox layout at creation. At bind time each product's
 * selected state comes from the product detail view model and sets the checkbox, the image tint
 * and the checkbox visibility. Taps on products either go to the toggle listener or the normal
 * item click listener, depending on selection mode.
 */
package com.evririo.sales.view.fragment.product

import android.content.res.ColorStateList
import android.graphics.Color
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

class ProductsAdapter(
    viewModel: MenuViewModel,
    isVertical: Boolean,
    isTablet: Boolean,
    items: List<List<MenuItemData?>>,
    private val productViewModel: ProductDetailViewModel,
) : MenuAdapter(viewModel, isVertical, isTablet, items) {

    /**
     * Receives the tapped view too, so the caller can restyle it with updateButtonView without
     * rebinding.
     */
    var onProductToggleListener: ((View, ProductItem) -> Unit)? = null

    override fun onCreateButtonView(parent: ViewGroup, viewType: Int): View{
        val view = super.onCreateButtonView(parent, viewType)
        // Only TYPE_BUTTON views get the checkbox, inflated straight into menu_item_layout.
        if (viewType == MenuAdapter.TYPE_BUTTON) {
            val menuItemLayout = view.findViewById<FrameLayout>(R.id.menu_item_layout)
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_filter_checkbox, menuItemLayout, true)
        }
        return view
    }

    /**
     * Read only while binding, so a change shows on visible buttons only after they are rebound.
     */
    var checkBoxesEnabled = false
    /**
     * Read inside the click listener when the tap happens, so a change applies at once to buttons
     * already bound.
     */
    var selectionModeEnabled = false

    override fun onBindButton(view: MenuButton, item: MenuItemData) {
        super.onBindButton(view, item)

        val productItem = item as? ProductItem
        // Non-product items count as unselected, and the !! throws if a product belongs to no
        // division.
        val isSelected = productItem?.let { productViewModel.isProductSelected(
            menuItem = Divisions.findMenuItemContaining(it)!!,
            item = it
        ) } ?: false

        updateButtonView(view, isSelected)

        // Selected products always show their checkbox, the others only while checkboxes are enabled
        view.findViewById<CheckBox>(R.id.filter_item_checkbox)
            .setVisibleIf(productItem != null && (checkBoxesEnabled || isSelected))

        // For products this click listener replaces any listener already on the view.
        if (item is ProductItem) {
            view.setOnClickListener {
                if (selectionModeEnabled) {
                    onProductToggleListener?.invoke(view, item)
                } else {
                    onItemClickListener?.invoke(item)
                }
            }
        }
    }

    fun updateButtonView(view: View, isChecked: Boolean) {
        // Throws IllegalArgumentException for any other view, and smart-casts it so the image tint
        // can be set.
        require(view is MenuButton)
        view.findViewById<CheckBox>(R.id.filter_item_checkbox)
            .isChecked = isChecked

        when (isChecked) {
            true -> view.imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(view.context, R.color.filter_selected_color))
            false -> view.imageTintList = ColorStateList.valueOf(
                Color.BLACK.withAlpha(0.3f))
        }
        // SRC_OVER layers the tint over the image, so the 30% black dims unselected images instead
        // of hiding them.
        view.imageTintMode = PorterDuff.Mode.SRC_OVER
    }
}
