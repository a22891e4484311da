package com.evririo.sales.view.fragment.product

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.setPadding
import com.evririo.sales.R
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.ProductItem
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.viewmodel.MenuViewModel
import com.evririo.sales.viewmodel.ProductDetailViewModel

/**
 * Page of a system_type_items menu: its products laid out as menu buttons. A tap opens the product.
 */
class ProductsFragment : BaseFragment() {

    val viewModel: MenuViewModel by activityViewModels()
    private val productViewModel: ProductDetailViewModel by activityViewModels()
    val isVertical get() = !requireMainActivity().isLandscape
    val isTablet get() = requireMainActivity().isTablet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once at creation, before initializeContent builds the adapter from viewModel.
        viewModel.setPreventSmallItems = isVertical
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        val orientation = if (isVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        // Only the ProductItem children are shown, grouped into rows like menu buttons.
        val productsAdapter = ProductsAdapter(viewModel, isVertical, isTablet,
            viewModel.groupMenuItems(item.data.filterIsInstance<ProductItem>()), productViewModel)
        val recycler = requireView().findViewById<RecyclerView>(R.id.menu_recycler)
        recycler.adapter = productsAdapter
        recycler.layoutManager = LinearLayoutManager(requireContext(), orientation, false)
        // Lets item views draw outside the recycler's bounds instead of being cut off at its edges.
        recycler.clipChildren = false

        productsAdapter.onItemClickListener = { getMainActivity()?.showItem(it) }

        // Portrait lists get the header; landscape ones don't, as in the menus.
        setupRecyclerView(recycler, isVertical, orientation)
    }

    override fun applyWindowPadding(rect: Rect) {
        // As in MenuFragment: portrait takes the window insets as padding, landscape phones are
        // shifted down 24dp instead.
        val recycler = requireView().findViewById<RecyclerView>(R.id.menu_recycler)
        if (isVertical) recycler.setPadding(rect)
        if (!isVertical && !isTablet) recycler.translationY = 24f.dp
    }
}
