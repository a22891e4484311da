/*
 * Lists the PdfItem entries of a MenuItem and opens a tapped entry through the main activity. In
 * portrait each entry is one row; in landscape each row holds three entries.
 */
package com.evririo.sales.view.fragment.pdfs

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evririo.sales.R
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.PdfItem
import com.evririo.sales.view.BaseFragment

open class PdfListFragment : BaseFragment() {

    val isVertical: Boolean get() = !requireMainActivity().isLandscape
    val isTablet: Boolean get() = requireMainActivity().isTablet

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pdfs, container, false)
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        // A linear layout manager is used in both cases, because in landscape the grid adapter
        // itself packs three cells into each row.
        requireView().findViewById<RecyclerView>(R.id.pdfs_recycler).layoutManager = LinearLayoutManager(requireContext())
        val units = if (requireMainActivity().isLandscape) 3 else 1
        requireView().findViewById<RecyclerView>(R.id.pdfs_recycler).adapter = if (units > 1) {
            // Entries of item.data that are not PdfItem are dropped, so they never appear in the
            // list.
            val pdfItems = item.data.filterIsInstance<PdfItem>()
            PdfsGridAdapter(pdfItems, LinearLayoutManager.VERTICAL, units) { onPdfItemClick(it) }
        } else {
            val pdfItems = item.data.filterIsInstance<PdfItem>()
            PdfsLinearAdapter(pdfItems) { onPdfItemClick(it) }
        }
        setupRecyclerView(requireView().findViewById<RecyclerView>(R.id.pdfs_recycler),true,RecyclerView.VERTICAL)
    }

    fun onPdfItemClick(item: PdfItem) {
        // Does nothing when getMainActivity returns null.
        getMainActivity()?.showItem(item)
    }

    override fun applyWindowPadding(rect: Rect) {
        // Window insets become padding, and the vertical content margin is added on top and
        // bottom. For example, a 24 px top inset and a 16 px margin give 40 px of top padding.
        requireView().findViewById<RecyclerView>(R.id.pdfs_recycler).setPadding(rect.left, resources.getDimensionPixelSize(R.dimen.content_margin_vertical) + rect.top, rect.right, resources.getDimensionPixelSize(R.dimen.content_margin_vertical) + rect.bottom)
    }

}
