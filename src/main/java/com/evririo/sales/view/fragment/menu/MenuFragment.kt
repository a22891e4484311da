/*
 * Shows the child menu items of a menu entry as a scrolling list, vertical in portrait and
 * horizontal in landscape. The fragment reads orientation and tablet state from the main activity
 * and passes them to MenuAdapter along with the items grouped by the shared MenuViewModel. Taps on
 * a row go back to the main activity through showItem. The root menu is found by comparing against
 * the current translation's main menu, and it is set up without a back button.
 */
package com.evririo.sales.view.fragment.menu

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.setPadding
import com.evririo.kutils.json.optString
import com.evririo.sales.R
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.viewmodel.MenuViewModel
import com.bumptech.glide.Glide

class MenuFragment : BaseFragment() {

    val viewModel: MenuViewModel by activityViewModels()
    /**
     * Portrait counts as vertical, so this is re-read from the activity on each access rather than
     * cached.
     */
    val isVertical get() = !requireMainActivity().isLandscape
    val isTablet get() = requireMainActivity().isTablet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity-scoped view model gets the orientation flag before any view or adapter is
        // built, so grouping in initializeContent already sees it.
        viewModel.setPreventSmallItems = isVertical
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        val orientation = if (isVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        // Only MenuItem entries of item.data reach the adapter; any other data types are filtered
        // out before grouping.
        val menuAdapter = MenuAdapter(viewModel, isVertical, isTablet, viewModel.groupMenuItems(item.data.filterIsInstance<MenuItem>()))
        val manager = LinearLayoutManager(requireContext(), orientation, false)
        requireView().findViewById<RecyclerView>(R.id.menu_recycler).adapter = menuAdapter
        requireView().findViewById<RecyclerView>(R.id.menu_recycler).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.menu_recycler).clipChildren = false

        // If the fragment is no longer attached to a main activity, getMainActivity returns null
        // and the tap does nothing.
        menuAdapter.onItemClickListener = { getMainActivity()?.showItem(it) }
        preloadImages(item)

        // The root menu has no back button and no vertical recycler setup
        val isRoot = Divisions.currentTranslation()?.getMainMenu() == menuItem
        val recycler = requireView().findViewById<RecyclerView>(R.id.menu_recycler)
        // The second argument is true only for a non-root menu in portrait.
        setupRecyclerView(recycler, isVertical && !isRoot, orientation)
        if (isRoot)
            requireView().findViewById<FrameLayout>(R.id.fragment_back_layout)?.visibility = View.GONE
    }

    override fun applyWindowPadding(rect: Rect) {
        // Window insets become list padding only in portrait.
        if (isVertical) requireView().findViewById<RecyclerView>(R.id.menu_recycler).setPadding(rect)
        // Landscape phones get a fixed 24 dp downward shift instead of inset padding, while
        // landscape tablets get neither.
        if (!isVertical && !isTablet) requireView().findViewById<RecyclerView>(R.id.menu_recycler).translationY = 24f.dp
    }

    private fun preloadImages(item: MenuItem) {
        // Blank image URLs are skipped and repeated URLs are preloaded once, so each distinct
        // image is fetched a single time.
        item.data.filterIsInstance<MenuItem>().map { it.extras.optString("image") }.filter { it.isNotEmpty() }.distinct().forEach { url -> Glide.with(this).load(url).preload() }
    }
}
