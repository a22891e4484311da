/*
 * Shows an overlay with a tabbed pager holding up to two pages: a selection page and a "my
 * documents" page. Each page is included unless the fragment's arguments set its flag to false.
 * When fewer than two pages remain, the tab strip is hidden and only the pager shows. The close
 * control removes the top fragment.
 */
package com.evririo.sales.view.dialog.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evririo.kutils.OverlayFragment
import com.evririo.sales.R
import com.google.android.material.tabs.TabLayout

/** Container for pages for PDF composing purposes */
class PdfComposeDialog: OverlayFragment() {
    companion object {
        const val ARG_SHOW_SELECTION = "com.EvriRio.bamreports.extra.show_selection"
        const val ARG_SHOW_DOCUMENTS = "com.EvriRio.bamreports.extra.show_documents"
    }

    /**
     * Inner class so that it can read the dialog's arguments and childFragmentManager. The page
     * list is built once, when the adapter is created.
     */
    private inner class ComposePagerAdapter : FragmentPagerAdapter(childFragmentManager) {
        val pages = arrayListOf<Pair<Int, Fragment>>().apply {
            // A missing arguments bundle or missing key counts as true; only an explicit false
            // drops the page. For example, ARG_SHOW_DOCUMENTS=false leaves one page and hides the
            // tabs.
            if (arguments?.getBoolean(ARG_SHOW_SELECTION, true) != false)
                add(R.string.generate_title to ComposeSelectionFragment())

            if (arguments?.getBoolean(ARG_SHOW_DOCUMENTS, true) != false)
                add(R.string.menu_my_documents to ComposedDocumentFragment())
        }
        override fun getItem(position: Int) = pages[position].second
        override fun getCount() = pages.size
        /**
         * The first value of each pair is a string resource used as the tab title.
         */
        override fun getPageTitle(position: Int) = getText(pages[position].first)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_compose_frame, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pages = ComposePagerAdapter()
        // Also true when both flags are false, which leaves the pager with no pages.
        if (pages.count < 2) {
            requireView().findViewById<TabLayout>(R.id.selection_tabs).visibility = View.GONE
        }
        requireView().findViewById<ViewPager>(R.id.compose_pager).adapter = pages
        // Runs after the adapter is set, so the tabs are created from the adapter's page titles.
        requireView().findViewById<TabLayout>(R.id.selection_tabs).setupWithViewPager(requireView().findViewById(R.id.compose_pager))
        requireView().findViewById<TextView>(R.id.selection_close).setOnClickListener{ removeTopFragment() }
    }
}
