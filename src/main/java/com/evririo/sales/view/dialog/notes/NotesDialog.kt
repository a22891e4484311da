/*
 * Shows an overlay that lists saved notes, edits the selected one in a text field and can export
 * it as a PDF. The note list and the current selection come from a NotesViewModel shared with the
 * activity. Each change of the selection calls setContent, which swaps in a new editor view.
 * Before close, add, export or picking another note, the editor text is read by getCurrentState
 * and passed to saveCurrentNote together with the previously shown item. currentView and
 * currentItem keep the shown editor and its item between these calls.
 */
package com.evririo.sales.view.dialog.notes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.OverlayFragment
import com.evririo.kutils.extention.colorizeDrawables
import com.evririo.kutils.extention.getTextString
import com.evririo.sales.MainActivity
import com.evririo.sales.R
import com.evririo.sales.data.notes.NoteInfo
import com.evririo.sales.data.notes.NoteItem
import com.evririo.sales.pdf.renderer.PdfTextRenderer
import com.evririo.sales.util.RecyclerListDividerDecoration
import com.evririo.sales.viewmodel.NotesViewModel
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class NotesDialog : OverlayFragment() {
    /**
     * Scoped to the activity, so the note list and the selection are shared with the activity
     * rather than owned by this fragment.
     */
    private val viewModel: NotesViewModel by activityViewModels()
    /**
     * Item last passed to setContent. It may be null when the editor shows a new, unsaved note.
     */
    private var currentItem: NoteItem? = null
    /**
     * Stays null until the first setContent call. The noteInfo observer relies on this to
     * auto-select the first note only once.
     */
    private var currentView: View? = null
    private lateinit var notesAdapter: NotesAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_notes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notesAdapter = NotesAdapter()
        requireView().findViewById<RecyclerView>(R.id.notes_recycler).adapter = notesAdapter
        requireView().findViewById<RecyclerView>(R.id.notes_recycler).layoutManager = LinearLayoutManager(view.context)
        requireView().findViewById<TextView>(R.id.notes_btn_export).colorizeDrawables(
            requireView().findViewById<TextView>(R.id.notes_btn_export).textColors
        )

        requireView().findViewById<RecyclerView>(R.id.notes_recycler).addItemDecoration(
            DividerItemDecoration(
                requireView().findViewById<RecyclerView>(R.id.notes_recycler).context,
                DividerItemDecoration.VERTICAL
            )
        )
        OverScrollDecoratorHelper.setUpOverScroll(
            requireView().findViewById<RecyclerView>(R.id.notes_recycler),
            OverScrollDecoratorHelper.ORIENTATION_VERTICAL
        )

        requireView().findViewById<RecyclerView>(R.id.notes_recycler).addItemDecoration(
            RecyclerListDividerDecoration(requireView().findViewById<RecyclerView>(R.id.notes_recycler).context)
        )

        requireView().findViewById<TextView>(R.id.notes_btn_close).setOnClickListener {
            viewModel.saveCurrentNote(currentItem, getCurrentState())
            removeTopFragment()
        }

        requireView().findViewById<TextView>(R.id.notes_btn_export).setOnClickListener {
            // Export goes ahead only when saveCurrentNote returns non-null. The returned data is
            // then selected, and the currentNote observer re-renders from that selection.
            viewModel.saveCurrentNote(currentItem, getCurrentState())?.let { currentData ->
                viewModel.selectNote(currentData)

                // The text comes from currentItem, with an empty string when there is no item.
                val renderer = PdfTextRenderer(currentItem?.text ?: "")
                val exportFile = viewModel.getCurrentExportFile()
                (activity as? MainActivity)?.let { mainActivity ->
                    mainActivity.startPdfGenerator(listOf(renderer), exportFile)
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.notes_btn_add).setOnClickListener {
            // Saves the open note and then selects null. setContent opens the soft keyboard only
            // when the resolved item is null.
            viewModel.saveCurrentNote(currentItem, getCurrentState())
            viewModel.selectNote(null)
        }
        notesAdapter.onItemClick = { item: NoteInfo ->
            viewModel.saveCurrentNote(currentItem, getCurrentState())
            viewModel.selectNote(item)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When the list changes, the adapter is refreshed. If no editor has been shown yet, the
        // first note is selected, or null when the list is null or empty.
        viewModel.noteInfo.observe(viewLifecycleOwner) { notes ->
            notesAdapter.submitList(notes.orEmpty())
            if (currentView == null) {
                viewModel.selectNote(notes?.firstOrNull())
            }
        }
        // Each selection change rebuilds the editor from the item that getItem resolves.
        viewModel.currentNote.observe(viewLifecycleOwner) {
            setContent(viewModel.getItem(it))
        }
    }

    /**
     * Inflates a fresh editor each time and drops the old one. currentView therefore always points
     * at the view whose text getCurrentState reads.
     */
    private fun setContent(data: NoteItem?) {
        val viewContainer: FrameLayout = requireView().findViewById(R.id.notes_content_view)

        val inputView = LayoutInflater.from(requireContext()).inflate(
            R.layout.fragment_notes_item, viewContainer, false
        )

        inputView.findViewById<EditText>(R.id.notes_item_text).setText(data?.text)
        viewContainer.removeAllViews()
        viewContainer.addView(inputView)

        currentView = inputView
        currentItem = data

        inputView.findViewById<EditText>(R.id.notes_item_text).requestFocus()
        // The keyboard is raised only for a null item, where the user starts typing a new note.
        if (data == null) {
            val imm = inputView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Returns null until setContent has run at least once. Otherwise it returns a NoteItem built
     * only from the editor text.
     */
    private fun getCurrentState(): NoteItem? {
        val noteView = currentView ?: return null
        val text = noteView.findViewById<EditText>(R.id.notes_item_text).getTextString()
        return NoteItem(
            text = text
        )
    }


}
