/*
 * Lists the news entries of a menu item in a RecyclerView, vertical in portrait and horizontal in
 * landscape. Entries that are not NewsItem are dropped, and a tap asks the main activity to show
 * the chosen item. Window insets pad the list only in portrait.
 */
package com.evririo.sales.view.fragment.news

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import com.evririo.kutils.extention.setPadding
import com.evririo.sales.R
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.NewsItem
import com.evririo.sales.view.BaseFragment
import kotlinx.android.synthetic.main.fragment_news.*

open class NewsFragment : BaseFragment(){
    val isVertical: Boolean get() = !requireMainActivity().isLandscape
    val isTablet: Boolean get() =  requireMainActivity().isTablet

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wrapping the inflater's context applies the theme overlay to every view in this layout.
        val cw = ContextThemeWrapper(inflater.context, R.style.AppThemeOverlay_SecondaryAccent)
        return inflater.cloneInContext(cw).inflate(R.layout.fragment_news, container, false)
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        var orientation = LinearLayoutManager.VERTICAL
        if(requireMainActivity().isLandscape) {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        news_recycler.layoutManager = LinearLayoutManager(requireContext(), orientation, false)
        // filterIsInstance drops any entries that are not NewsItem, so the adapter gets only news.
        news_recycler.adapter = NewsAdapter(item.data.filterIsInstance<NewsItem>(), isVertical, isTablet).apply {
            onItemClick = {
                getMainActivity()?.showItem(it)
            }
        }
        // The flag is true only in portrait, matching isVertical.
        setupRecyclerView(news_recycler, orientation == LinearLayoutManager.VERTICAL, orientation)


    }

    override fun applyWindowPadding(rect: Rect){
        // In landscape the list keeps its own padding and ignores the insets.
        if(!requireMainActivity().isLandscape){
            news_recycler.setPadding(rect)
        }
    }
}
