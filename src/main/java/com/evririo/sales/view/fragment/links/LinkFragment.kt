package com.evririo.sales.view.fragment.links

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.constraintlayout.widget.ConstraintLayout

import com.evririo.kutils.extention.setPadding
import com.evririo.sales.R
import com.evririo.sales.data.df.LinkItem
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.view.BaseFragment

class LinkFragment: BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_link, container, false)
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        val index = arguments?.getInt("index")

        // A missing index argument falls back to the first entry. The index counts every entry of
        // item.data, as the opener computes it; an index out of range, or an entry that is not a
        // LinkItem, throws here.
        val link = item.data[index ?: 0] as LinkItem

        // Set the link!
        requireView().findViewById<WebView>(R.id.custom_web_view).run {
            loadUrl(link.url)
            settings.javaScriptEnabled = true

            // With a WebViewClient set, page navigation stays inside this view instead of opening
            // an external browser.
            webViewClient = WebViewClient()

            webChromeClient = WebChromeClient()

            // Size the web view as a percentage of its constraints when a fixed size is given
            if (link.fixedWidth > 0 && link.fixedHeight > 0) {
                // The cast requires the web view's parent to be a ConstraintLayout.
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Sizes are percentages: 80 and 50 become 0.8f and 0.5f of the constrained
                    // width and height. If either size is zero or less, the layout file's sizes
                    // stay in effect.
                    matchConstraintPercentWidth = link.fixedWidth / 100.0f
                    matchConstraintPercentHeight = link.fixedHeight / 100.0f
                }
            }
        }
    }

    override fun applyWindowPadding(rect: Rect) {
        requireView().findViewById<ConstraintLayout>(R.id.menu_layout).run {
            setPadding(rect)
            // With clipping off, content can draw into the padded inset area.
            clipToPadding = false
        }
    }
}
