/*
 * Overlay screen for finding menu items: it shows a sitemap list while the query box is empty and
 * search results once text is typed. Each text change goes to the activity-scoped view model, and
 * every searchResults update picks which adapter the single recycler shows, swapping them with a
 * short slide-and-fade. A click in either list closes the drawer or this overlay, depending on
 * menu mode, then asks the activity to show the item. Adapters are created in onActivityCreated,
 * which runs after onViewCreated.
 */
package com.evririo.sales.view.dialog.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.OverlayFragment
import com.evririo.kutils.extention.animateVisibility
import com.evririo.kutils.extention.dp
import com.evririo.sales.MainActivity
import com.evririo.sales.R
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.viewmodel.SearchViewModel
import kotlinx.android.synthetic.main.fragment_search.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class SearchDialog : OverlayFragment() {
    /**
     * Scoped to the activity, so the query and results outlive this fragment's view and are shared
     * with other users of the activity.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    /**
     * False when there are no arguments or the key is missing.
     */
    private val shownInMenu: Boolean
        get() = arguments?.getBoolean("menu_mode") == true

    private lateinit var searchAdapter: SearchResultsAdapter
    private lateinit var siteMapAdapter: SitemapAdapter
    private lateinit var dividerDecoration: RecyclerView.ItemDecoration

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (shownInMenu) {
            view.background =
                ContextCompat.getDrawable(view.context, R.color.bg_drawer_secondary)
            search_title_bar.visibility = View.GONE
        }

        search_close.setOnClickListener { removeTopFragment() }

        search_recycler.layoutManager = LinearLayoutManager(requireContext())
        OverScrollDecoratorHelper.setUpOverScroll(search_recycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        // Posted so focus is cleared after the view is attached; the safe call covers the view
        // being destroyed before the post runs.
        search_searchview.post {
            search_searchview?.clearFocus()
        }
        // Set before the listener is attached, so restoring the query does not submit it again.
        search_searchview.setQuery(viewModel.query, false)

        search_searchview.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                search_searchview.clearFocus()
                return true
            }

            // Runs on every edit, including clearing the box to an empty string.
            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.submitQuery(newText)
                return true
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        searchAdapter = SearchResultsAdapter(viewModel)
        siteMapAdapter = SitemapAdapter()
        dividerDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)

        // Shared by both adapters, so sitemap and search clicks behave the same.
        val onItemClick: (MenuItemData) -> Unit = { item ->
            if (shownInMenu) {
                (requireActivity() as MainActivity).setDrawerMenuOpen(false)
            } else {
                removeTopFragment()
            }
            (requireActivity() as MainActivity).showItem(item)
        }
        searchAdapter.onItemClick = onItemClick
        siteMapAdapter.onItemClick = onItemClick

        // With no adapter yet, this sets one directly without animating.
        updateAdapterState()

        viewModel.searchResults.observe(viewLifecycleOwner) { newResults ->
            updateAdapterState()

            // The no-results message appears only when there is a query and the result list is
            // null or empty, so sitemap mode never shows it.
            val noResultsVisible = search_searchview.query.isNotEmpty()
                    && newResults.isNullOrEmpty()
            search_no_results.animateVisibility(if (noResultsVisible) View.VISIBLE else View.GONE)

            searchAdapter.query = search_searchview.query.toString()
            // A null result list is shown as an empty list.
            searchAdapter.submitList((newResults ?: emptyList()).toMutableList())
        }
    }

    private fun updateAdapterState() {
        val isSearching = search_searchview.query.isNotEmpty()
        val newAdapter = if (isSearching) searchAdapter else siteMapAdapter

        // Returns early, so repeated updates in the same mode neither animate nor reset
        // decorations.
        if (newAdapter == search_recycler.adapter) return

        if (search_recycler.adapter == null) {
            setAdapter(newAdapter)
            return
        }

        // Example: entering search, the list falls 24dp while fading out, then reappears 24dp
        // above and slides down to 0 as it fades in. Leaving search mirrors this.
        val offset = 24f.dp
        search_recycler.animate()
            .setDuration(150)
            .setInterpolator(AccelerateInterpolator())
            .translationY(if (isSearching) offset else -offset)
            .alpha(0f)
            .withEndAction {
                // The view can be destroyed during the 150ms exit animation, so the swap is
                // skipped if it is gone.
                if (view == null) return@withEndAction
                // Enter
                setAdapter(newAdapter)
                search_recycler.translationY = if (isSearching) -offset else offset

                search_recycler.animate()
                    .setDuration(150)
                    .setInterpolator(DecelerateInterpolator())
                    .translationY(0f)
                    .alpha(1f)
            }
    }

    private fun setAdapter(newAdapter: RecyclerView.Adapter<*>) {
        search_recycler.adapter = newAdapter
        // Item decorations aren't cleared when changing adapters
        if (newAdapter === searchAdapter) {
            search_recycler.addItemDecoration(dividerDecoration)
        } else {
            search_recycler.removeItemDecoration(dividerDecoration)
        }
    }
}
