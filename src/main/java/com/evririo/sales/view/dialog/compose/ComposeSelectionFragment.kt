/*
 * Shows the current PDF selection as a list that can be reordered and swiped, with actions to
 * clear it, share it or send it. onViewCreated connects the RecyclerView to a
 * ComposeSelectionAdapter and to an ItemTouchHelper. Dragging a row's handle moves the part inside
 * PdfSelection, and swiping a row unselects it. Every change to PdfSelection.selectionData
 * refreshes the button states and the size estimate. The share and send buttons may first show a
 * notice, and the matching overlay dialog opens once that notice is dismissed.
 */
package com.evririo.sales.view.dialog.compose

import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.extention.ONE_MB
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.toByteDisplayString
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.sales.Config
import com.evririo.sales.R
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.pdf.PdfSelectionPart
import com.evririo.sales.util.MaterialButtonEnd
import com.evririo.sales.view.BaseFragment

class ComposeSelectionFragment : BaseFragment() {

    private lateinit var selectionAdapter: ComposeSelectionAdapter
    private lateinit var selectionTouchHelper: ItemTouchHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_compose_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The helper is created before the adapter because the handle listener below calls
        // startDrag on it.
        selectionTouchHelper = ItemTouchHelper(SelectionTouchCallback())

        selectionAdapter = ComposeSelectionAdapter(this).apply {
            // Start dragging as soon as the handle is pressed
            onHandleTouchEvent = View.OnTouchListener { view, motionEvent ->
                if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                    // The listener receives the handle view that was touched, and
                    // findContainingViewHolder climbs from it to the holder of its row, or gives
                    // null if the view is not inside the list.
                    val viewHolder =
                        requireView().findViewById<RecyclerView>(R.id.selection_recycler)
                            .findContainingViewHolder(view)
                    if (viewHolder != null) {
                        selectionTouchHelper.startDrag(viewHolder)
                    }
                }
                // Returning false leaves the event unconsumed, so the handle's own touch handling
                // still runs. Only ACTION_DOWN starts a drag.
                return@OnTouchListener false
            }
        }

        requireView().findViewById<RecyclerView>(R.id.selection_recycler).apply {
            adapter = selectionAdapter
            layoutManager = LinearLayoutManager(this@ComposeSelectionFragment.context)
        }
        // Attaching the helper turns on both the vertical drag and the swipe defined in
        // SelectionTouchCallback for this list.
        selectionTouchHelper.attachToRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.selection_recycler)
        )

        // Runs once straight away so the views match the selection before any change comes through
        // the observer.
        setSelectionButtonsEnabled()
        updateEstimatedFileSize()
        // The observer is tied to viewLifecycleOwner, so its requireView calls only run while the
        // view exists.
        PdfSelection.selectionData.observe(viewLifecycleOwner) {
            setSelectionButtonsEnabled()
            updateEstimatedFileSize()
        }
        requireView().findViewById<MaterialButtonEnd>(R.id.selection_btn_clear).apply {
            setOnClickListener { _ ->
                activity?.let { context ->
                    val message = context.getString(R.string.alert_continue_clearing_list)
                    // setCancelable(false) and setCanceledOnTouchOutside(false) together mean only
                    // the two buttons can close this alert, and the selection is cleared only
                    // through the positive button.
                    AlertDialog.Builder(context)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.cancel) { _, _ ->}
                        .setPositiveButton(R.string.generate_clear_list) { _, _ ->
                            PdfSelection.clearSelection()
                        }
                        .show().apply {
                            setCanceledOnTouchOutside(false)
                        }
                }
            }
        }
        requireView().findViewById<MaterialButtonEnd>(R.id.selection_btn_share).apply {
            setOnClickListener {
                showShareDialog()
            }
        }
        requireView().findViewById<MaterialButtonEnd>(R.id.selection_btn_send).apply {
            setOnClickListener {
                showComposeDialog()
            }
        }
    }

    private fun setSelectionButtonsEnabled() {
        val selection = PdfSelection.getSelection()
        // Parts with no renderer are dropped here. Send is enabled when at least one part can be
        // rendered, while share and clear need only a non-empty selection.
        val selectionPartRenderer = selection.mapNotNull { part -> PdfSelection.getPartRenderer(part) }
        requireView().findViewById<TextView>(R.id.selection_empty).setVisibleIf(selection.isEmpty())
        requireView().findViewById<TextView>(R.id.selection_expected_size).setVisibleIf(selection.isNotEmpty())
        requireView().findViewById<MaterialButtonEnd>(R.id.selection_btn_share).apply {
            setVisibleIf(Config.ENABLE_COMPOSE_SHARE)
            isEnabled = selection.isNotEmpty()
        }
        requireView().findViewById<MaterialButtonEnd>(R.id.selection_btn_send).apply {
            setVisibleIf(false)
            isEnabled = selectionPartRenderer.isNotEmpty()
        }
        requireView().findViewById<MaterialButtonEnd>(R.id.selection_btn_clear).apply {
            setVisibleIf(selection.isNotEmpty())
            isEnabled = selection.isNotEmpty()
        }
    }

    private fun updateEstimatedFileSize() {
        requireView().findViewById<TextView>(R.id.selection_expected_size).apply {
            // Sums expectedSize over every part renderer, so renderers of 400000 and 800000 bytes
            // give 1200000, which is then formatted with toByteDisplayString(1, ONE_MB).
            var expectedIndividualSize = 0L
            PdfSelection.getPartRenderers().forEach {
                expectedIndividualSize += it.expectedSize()
            }
            text = getString(
                R.string.generate_estimated_file_size,
                expectedIndividualSize.toByteDisplayString(1, ONE_MB)
            )
        }
    }

    private fun showShareOverlay(fragment: ComposeSelectionFragment) {
        ComposeShareDialog().setPosition(0.0f, -1.0f).show(fragment.requireContext())
    }

    private fun showShareDialog() {
        // Any part whose page is not ALL_PAGES triggers the notice; the share overlay still opens
        // once the alert is dismissed.
        val containsNonPartial = PdfSelection.getSelection().any { it is PdfSelectionPart && it.page != PdfSelection.ALL_PAGES }

        // The notice is built only while the activity is neither finishing nor destroyed.
        // Otherwise neither the notice nor the share overlay opens.
        if (containsNonPartial) {
            activity?.let { context ->
                val message = context.getString(R.string.alert_nonpartial_types_found)
                if (!context.isFinishing && !context.isDestroyed) {
                    AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener {
                            // The dismiss listener fires however the notice closes, whether by OK
                            // or otherwise, so the share overlay always follows it.
                            showShareOverlay(this@ComposeSelectionFragment)
                        }
                        .show()
                }
            }
        } else {
            showShareOverlay(this@ComposeSelectionFragment)
        }
    }

    private fun showComposeOverlay(fragment: ComposeSelectionFragment) {
        // Closing the form removes only the top fragment, while confirming it removes every
        // fragment.
        ComposeFormDialog().apply {
            onCloseAction = {
                removeTopFragment()
            }
            onConfirmAction = {
                removeAllFragments()
            }
        }.setPosition(0.0f, -1.0f).show(fragment.requireContext())
    }

    private fun showComposeDialog() {
        // Each selected item is mapped to its renderer, and any null marks a part that cannot be
        // rendered. For items giving [r1, null, r3], unsupportedFound is true, so the notice
        // appears first and the form opens after it is dismissed.
        val unsupportedFound = PdfSelection.getSelection().map {
            PdfSelection.getPartRenderer(it)
        }.contains(null)

        if (unsupportedFound) {
            activity?.let { context ->
                val message = context.getString(R.string.alert_unsupported_types_found)
                // The same guard as for sharing: if the activity is finishing or destroyed, no
                // notice and no form are shown.
                if (!context.isFinishing && !context.isDestroyed) {
                    AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener {
                            showComposeOverlay(this@ComposeSelectionFragment)
                        }
                        .show()
                }
            }
        } else {
            showComposeOverlay(this@ComposeSelectionFragment)
        }
    }

    /**
     * Drives drag and swipe for the list rows. touchedElevation defaults to 1f.dp() and sets how
     * much extra elevation a row gets when it is picked up.
     */
    inner class SelectionTouchCallback(
        private val touchedElevation: Float = 1f.dp()
    ) : ItemTouchHelper.Callback()
    {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Rows can be dragged up and down but swiped only to the right.
            val moveFlags: Int = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            return makeMovementFlags(moveFlags, ItemTouchHelper.RIGHT)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Each swap the helper reports is passed to PdfSelection as the two adapter positions.
            // Returning true tells the helper the move took place.
            PdfSelection.reorder(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val position = viewHolder.adapterPosition
            // The swiped item is looked up in the adapter by its position and only unselected in
            // PdfSelection. Nothing here removes the row from the adapter directly.
            val item = selectionAdapter.getItem(position)
            PdfSelection.setSelected(item, false)
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            val itemView = viewHolder.itemView
            // The default callback raises the elevation on first draw; only adjust it then
            val isFirstActiveDraw = isCurrentlyActive &&
                itemView.getTag(R.id.item_touch_helper_previous_elevation) == null

            // The default draw moves the row by dX and dY. On the first active draw it also stores
            // the old elevation in the tag checked above and raises the row.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

            if (isFirstActiveDraw) {
                // Adds touchedElevation minus one to the raised value. For example, if the default
                // sets 5 and touchedElevation is 3 pixels, the row ends at 5 + 3 - 1 = 7. The
                // default is restored from the tag when the drag ends.
                ViewCompat.setElevation(
                    itemView,
                    ViewCompat.getElevation(itemView) + touchedElevation - 1f
                )
            }
        }

        private fun animateElevation(view: View, value: Float) {
            ObjectAnimator.ofFloat(view, "elevation", value).start()
        }
    }
}
