/*
 * Shows one news item in full, with its title, long-format date and HTML body in a scroll view
 * with overscroll. The item is picked from the menu item's data by the "index" argument, and no
 * content is set when that entry is missing or is not a NewsItem. Window insets become scroll view
 * padding, added to content margins on tablets and only on the top and bottom elsewhere.
 */
package com.evririo.sales.view.fragment.news

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evririo.kutils.spanned.HtmlHelper
import com.evririo.sales.Constants
import com.evririo.sales.R
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.NewsItem
import com.evririo.sales.view.BaseFragment
import kotlinx.android.synthetic.main.fragment_news_detail.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class NewsDetailFragment : BaseFragment() {

    /**
     * getOrNull gives null when the index is out of range, and as? gives null for an entry of
     * another type; a missing argument means index 0.
     */
    override val contentItem: NewsItem? get() = this.menuItem?.data?.getOrNull(arguments?.getInt("index", 0)
            ?: 0) as? NewsItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_detail, container, false)
    }


    override fun initializeContent(item: MenuItem, screenSize: Point) {
        // The base setup runs before the early return, so it also happens when there is no item.
        super.initializeContent(item, screenSize)
        val event = contentItem ?: return

        events_detail_title.text = event.title
        events_detail_date.text = event.date?.let { Constants.DATE_FORMAT_LONG.format(it) }
        events_detail_text.text = HtmlHelper.fromHtml(event.description)
        // Without this movement method, links in the HTML body would show but not respond to taps.
        events_detail_text.movementMethod = LinkMovementMethod.getInstance()
        OverScrollDecoratorHelper.setUpOverScroll(events_detail_scrollview)
    }

    override fun applyWindowPadding(rect: Rect) {
        if(requireMainActivity().isTablet) {
            // On tablets every side gets the content margin plus its inset, e.g. a vertical margin
            // of 32 with rect.top 24 gives top padding 56.
            events_detail_scrollview.setPadding(resources.getDimensionPixelSize(R.dimen.content_margin_horizontal) + rect.left,
                    resources.getDimensionPixelSize(R.dimen.content_margin_vertical) + rect.top,
                    resources.getDimensionPixelSize(R.dimen.content_margin_horizontal) + rect.right,
                    resources.getDimensionPixelSize(R.dimen.content_margin_vertical) + rect.bottom)
        } else {
            // On phones the horizontal padding already set stays, and only the top and bottom
            // follow the insets.
            events_detail_scrollview.setPadding(events_detail_scrollview.paddingLeft,
                    rect.top,
                    events_detail_scrollview.paddingRight,
                    rect.bottom)
        }
    }

}
