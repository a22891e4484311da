/*
 * Shows the composed PDF documents from the activity-scoped ComposedPdfViewModel, newest first,
 * and lets the user open, sync, select or swipe-delete each one. onViewCreated wires the adapter
 * callbacks and the swipe helper, then observes the document list and error messages. onStart asks
 * the view model to reload, and the new list reaches the adapter through the documents observer
 * and updateData. Selection goes through the shared PdfViewModel, which is pointed at a local
 * document's filename URI with initPdf before each query or change. Deletion dialogs resubmit the
 * last known list to the adapter when they are dismissed.
 */
package com.evririo.sales.view.dialog.compose

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.kutils.json.KJsonArray
import com.evririo.sales.R
import com.evririo.sales.data.ComposedDocumentInfo
import com.evririo.sales.data.DocumentData
import com.evririo.sales.data.df.PdfItem
import com.evririo.sales.data.isLocal
import com.evririo.sales.data.isRemote
import com.evririo.sales.data.openPdf
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.util.RecyclerListDividerDecoration
import com.evririo.sales.util.lifecycle.MessageObserver
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.viewmodel.ComposedPdfViewModel
import com.evririo.sales.viewmodel.PdfViewModel

class ComposedDocumentFragment : BaseFragment() {

    /**
     * Both view models are scoped to the host activity, so their state is shared with other
     * screens of that activity.
     */
    private val pdfViewModel: PdfViewModel by activityViewModels()
    private val viewModel: ComposedPdfViewModel by activityViewModels()

    private lateinit var documentAdapter: ComposedDocumentAdapter
    private lateinit var documentTouchHelper: ItemTouchHelper

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_compose_documents, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback is an inner class so it can reach documentAdapter, which is assigned just
        // below and before the helper is attached.
        documentTouchHelper = ItemTouchHelper(DocumentTouchCallback())

        documentAdapter = ComposedDocumentAdapter().apply {
            onPdfClickListener = { info ->
                info.filename?.let {
                    // Rows without a filename ignore clicks. Only the row's title and filename are
                    // passed on; the other PdfItem arguments are fixed empty values.
                    openPdf(requireContext(), PdfItem(
                        -1,
                        "",
                        emptyList(),
                        info.title,
                        info.filename,
                        "",
                        KJsonArray(),
                        KJsonArray(),
                        ""
                    ))
                }
            }
            // Both directions report progress to viewModel.onSyncUpdate, so sync state flows back
            // through the view model.
            onPdfSyncClick = { info, isUpload ->
                if (isUpload) {
                    DocumentData.uploadDocument(info, viewModel::onSyncUpdate)
                } else {
                    DocumentData.downloadDocument(info, viewModel::onSyncUpdate)
                }
            }
            // initPdf runs first so that setPdfSelected applies to this row's document. Rows that
            // are not local ignore selection changes.
            onDocumentSelectListener = { info, isSelected ->
                if (info.isLocal) {
                    pdfViewModel.initPdf(Uri.parse(info.filename), info.title, "", 0)
                    pdfViewModel.setPdfSelected(isSelected)
                }
            }
            // initPdf's result is discarded. It is called only so that isPageSelected(ALL_PAGES)
            // checks the selection state of this document. Non-local rows report false without
            // loading anything.
            documentIsSelected = { info ->
                info.isLocal && pdfViewModel.initPdf(Uri.parse(info.filename), info.title, "", 0)
                        .let { pdfViewModel.isPageSelected(PdfSelection.ALL_PAGES) }
            }
        }

        // The same RecyclerView is looked up by id for each setup step.
        requireView().findViewById<RecyclerView>(R.id.documents_recycler).adapter = documentAdapter
        requireView().findViewById<RecyclerView>(R.id.documents_recycler).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.documents_recycler).addItemDecoration(
            RecyclerListDividerDecoration(requireView().findViewById<RecyclerView>(R.id.documents_recycler).context))

        documentTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.documents_recycler))

        // A null list is shown as empty.
        viewModel.documents.observe(viewLifecycleOwner) { list ->
            updateData(list ?: listOf())
        }

        viewModel.errorMessage.observe(viewLifecycleOwner, MessageObserver { msg ->
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
        })
    }

    override fun onStart() {
        super.onStart()
        // Reloading on every start refreshes the list each time the fragment becomes visible
        // again.
        viewModel.reloadData()
    }

    private fun refreshData() {
        updateData(viewModel.documents.value ?: listOf())
    }

    private fun updateData(list: List<ComposedDocumentInfo>) {
        // The empty label checks the unsorted list, which has the same size as the sorted one.
        documentAdapter.updateData(list.sortedByDescending { it.date })

        requireView().findViewById<TextView>(R.id.documents_empty).setVisibleIf(list.isEmpty())
    }

    /**
     * Entry 0 deletes the local copy, 1 deletes the remote copy and 2 deletes both. Choosing an
     * entry is the confirmation, so useConfirm is false.
     */
    private fun showDeleteDocumentDialog(item: ComposedDocumentInfo) {
        AlertDialog.Builder(requireContext())
            .setItems(
                arrayOf(
                    getString(R.string.button_delete_local),
                    getString(R.string.button_delete_remote),
                    getString(R.string.button_delete_local_remote)
                )
            ) { dialog, index ->
                when (index) {
                    0 -> {
                        doDocumentDelete(item, false, local = true)
                    }
                    1 -> {
                        doDocumentDelete(item, false, remote = true)
                    }
                    2 -> {
                        doDocumentDelete(item, local = true, remote = true)
                    }
                }
            }
            .setOnDismissListener {
                // Runs on every dismissal, including cancel. The last list is resubmitted so the
                // adapter rebinds the row the swipe moved away.
                refreshData()
            }
            .show()
    }

    /**
     * By default a confirmation is shown and neither copy is deleted. For example, swiping a
     * local-only row calls this with local = true, shows the dialog, and on confirm calls
     * delete(item, true, false).
     */
    private fun doDocumentDelete(
        item: ComposedDocumentInfo,
        useConfirm: Boolean = true,
        local: Boolean = false,
        remote: Boolean = false
    ) {
        if (!useConfirm) {
            viewModel.delete(item, local, remote)
        } else {
            activity?.let {
                // Cancelable is false and touches outside do not cancel, so only the two buttons
                // close the dialog.
                AlertDialog.Builder(it)
                    .setMessage(getString(R.string.alert_remove_document, item.title))
                    .setCancelable(false)
                    .setNegativeButton(
                        R.string.button_cancel
                    ) { _, _ -> }
                    .setPositiveButton(
                        R.string.button_delete
                    ) { _, _ ->
                        viewModel.delete(item, local, remote)
                    }.show().apply { setCanceledOnTouchOutside(false) }
            }?.setOnDismissListener {
                refreshData()
            }
        }
    }

    inner class DocumentTouchCallback : ItemTouchHelper.Callback() {

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Rows can be swiped left or right but not dragged, which is why onMove always returns
            // false.
            return makeMovementFlags(
                0, ItemTouchHelper.LEFT.or(ItemTouchHelper.RIGHT)
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        /**
         * The swipe direction is ignored. An item that is neither local nor remote matches no
         * branch, so no dialog opens and nothing is refreshed.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val item = documentAdapter.getItem(viewHolder.adapterPosition)
            when {
                item.isLocal && item.isRemote -> {
                    showDeleteDocumentDialog(item)
                }
                item.isLocal -> {
                    doDocumentDelete(item, local = true)
                }
                item.isRemote -> {
                    doDocumentDelete(item, remote = true)
                }
            }
        }
    }
}
