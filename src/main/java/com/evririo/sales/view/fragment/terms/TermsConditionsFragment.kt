/*
 * Shows the terms and conditions as an overlay: the layout is inflated, a web view loads a remote
 * page whose query carries the app_id string resource, and tapping the close label removes the top
 * fragment.
 */
package com.evririo.sales.view.fragment.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import com.evririo.kutils.OverlayFragment
import com.evririo.sales.R

class TermsConditionsFragment : OverlayFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.terms_conditions_layout, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupWebView looks views up through requireView, so it can only run once onCreateView
        // has returned a view, which is why it is called here.
        setupWebView()

        requireView().findViewById<TextView>(R.id.terms_close).setOnClickListener { this.removeTopFragment() }
    }

    private fun setupWebView() {
        requireView().findViewById<WebView>(R.id.termsWebView).loadUrl("https://sales.vendor.example/gateway/privacypolicy.php?code=${getString(R.string.app_id)}")
        requireView().findViewById<WebView>(R.id.termsWebView).viewTreeObserver.addOnScrollChangedListener {
            val scrollY = requireView().findViewById<WebView>(R.id.termsWebView).scrollY
            val contentHeight = requireView().findViewById<WebView>(R.id.termsWebView).getContentHeight()
        }
    }
}
