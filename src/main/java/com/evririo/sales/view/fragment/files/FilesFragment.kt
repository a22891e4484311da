/*
 * Displays the FileItem entries of a menu item as a vertical list with inset dividers, and handles
 * open, share and save taps on its rows. The save launcher is registered in onCreate, and the save
 * progress comes back through the FilesViewModel.FileItemSaveListener callbacks at the end, which
 * show snackbars. Share and save both go through the main activity's waitForFile before acting,
 * while open hands the item straight to the main activity. The view model is scoped to the
 * activity, so other fragments of that activity share it.
 */
package com.evririo.sales.view.fragment.files

import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evririo.kutils.extention.dp
import com.evririo.sales.R
import com.evririo.sales.data.df.FileItem
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.viewmodel.FilesViewModel
import com.google.android.material.snackbar.Snackbar

class FilesFragment : BaseFragment(), FilesViewModel.FileItemSaveListener {

    val viewModel by activityViewModels<FilesViewModel>()

    val isVertical: Boolean get() = requireMainActivity().isLandscape.not()
    val isTablet: Boolean get() = requireMainActivity().isTablet

    private lateinit var saveIntentLauncher: ActivityResultLauncher<FileItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity result launchers have to be registered before the fragment reaches STARTED, so
        // this cannot move into initializeContent.
        saveIntentLauncher = viewModel.createSaveFileLauncher(this, listener = this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pdfs, container, false)
    }

    override fun initializeContent(item: MenuItem, screenSize: Point) {
        requireView().findViewById<RecyclerView>(R.id.pdfs_recycler)
            .layoutManager = LinearLayoutManager(requireContext())

        requireView().findViewById<RecyclerView>(R.id.pdfs_recycler)
            .adapter = FileListAdapter(items = item.data.filterIsInstance<FileItem>()).apply {
                this.onItemClick = this@FilesFragment::onFileOpen
                this.onItemShare = this@FilesFragment::onFileShare
                this.onItemSave = this@FilesFragment::onFileSave
            }

        // A one-dp line in the divider_menu colour, inset on both sides by the same
        // content_margin_horizontal the adapter pads its rows with, so dividers line up with row
        // content.
        val dividerDrawable = ShapeDrawable(RectShape()).apply {
            intrinsicHeight = 1.dp
            paint.color = ResourcesCompat.getColor(resources, R.color.divider_menu, requireActivity().theme)
        }
        val horizontalDividerMargin = resources.getDimensionPixelSize(R.dimen.content_margin_horizontal)
        val itemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(InsetDrawable(dividerDrawable, horizontalDividerMargin, 0,
            horizontalDividerMargin, 0))
        requireView().findViewById<RecyclerView>(R.id.pdfs_recycler).addItemDecoration(itemDecoration)

        setupRecyclerView(requireView().findViewById<RecyclerView>(R.id.pdfs_recycler), true, RecyclerView.VERTICAL)
    }

    override fun applyWindowPadding(rect: Rect) {
        requireView().findViewById<RecyclerView>(R.id.pdfs_recycler).setPadding(
            rect.left,
            rect.top + resources.getDimensionPixelSize(R.dimen.content_margin_vertical),
            rect.right, rect.bottom + resources.getDimensionPixelSize(R.dimen.content_margin_vertical)
        )
    }

    private fun onFileOpen(item: FileItem) {
        // getMainActivity can return null, and then the tap is ignored, whereas save and share
        // call requireMainActivity.
        getMainActivity()?.showItem(item)
    }

    private fun onFileSave(item: FileItem) {
        // The launch runs inside the callback handed to waitForFile rather than straight away.
        requireMainActivity().waitForFile(item.file) { saveIntentLauncher.launch(item) }
    }

    private fun onFileShare(item: FileItem) {
        requireMainActivity().waitForFile(item.file) { FilesViewModel.shareFile(requireContext(), item) }
    }

    override fun onFileSaveStart(item: FileItem) {
        Snackbar.make(requireView(), R.string.file_saving, Snackbar.LENGTH_SHORT).show()
    }

    override fun onFileSaveError() {
    }

    override fun onFileSaveSuccess(item: FileItem, uri: Uri) {
        Snackbar.make(requireView(), R.string.file_saved, Snackbar.LENGTH_SHORT)
            .setAction(R.string.button_open) {
                // A false result from openFile is reported with a second snackbar.
                if (!FilesViewModel.openFile(requireContext(), item, uri))
                    Snackbar.make(requireView(),
                        R.string.alert_open_file_failed, Snackbar.LENGTH_SHORT).show()
            }.show()
    }
}
