/*
 * Lists the LinkItem entries of a menu item in a vertical RecyclerView and hands a tapped link to
 * the main activity to show. initializeContent and applyWindowPadding both find the same recycler
 * through requireView, so both need the view from onCreateView to exist first.
 */
package com.evririo.sales.view.fragment.links

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evririo.kutils.extention.dp
import com.evririo.sales.R
import com.evririo.sales.data.df.LinkItem
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.util.RecyclerListDividerDecoration
import com.evririo.sales.view.BaseFragment

open class LinkListFragment : BaseFragment() {

    /**
     * True in portrait, false when the main activity reports landscape.
     */
    fun isVertical(): Boolean = !requireMainActivity().isLandscape

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_links, container, false)
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        requireView().findViewById<RecyclerView>(R.id.links_recycler).run {

            // Non-link entries are dropped here, so list positions need not match indexes in
            // item.data.
            adapter = LinksAdapter(
                item.data.filterIsInstance<LinkItem>(),
            ).apply {
                // With no main activity attached, getMainActivity yields null and the tap is
                // ignored.
                onItemClick = {
                    getMainActivity()
                        ?.showItem(it)
                }
            }

            layoutManager = LinearLayoutManager(context)

            addItemDecoration(RecyclerListDividerDecoration(context))

            setupRecyclerView(this, true, RecyclerView.VERTICAL)
        }
    }

    override fun applyWindowPadding(rect: Rect) {
        requireView().findViewById<RecyclerView>(R.id.links_recycler).run {
            // Top and bottom add the vertical content margin to the window insets, and only the
            // bottom gets a further 16 dp.
            setPadding(
                rect.left,
                rect.top + resources.getDimensionPixelSize(R.dimen.content_margin_vertical),
                rect.right,
                rect.bottom + resources.getDimensionPixelSize(R.dimen.content_margin_vertical) + dp(16)
            )
        }
    }
}
