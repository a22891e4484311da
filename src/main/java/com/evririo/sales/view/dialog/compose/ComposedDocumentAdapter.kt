/*
 * Binds each composed document to a row showing its title, date, optional file size, a selection
 * button, a loading spinner and an upload or download control. The host fills the list through
 * updateData and is informed through the listener properties. The adapter keeps no selection state
 * of its own: it asks documentIsSelected on every bind. Row and selection clicks are wired once
 * per holder and look up the row's document when clicked. The sync click is rewired on each bind.
 */
package com.evririo.sales.view.dialog.compose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.extention.ONE_MB
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.kutils.extention.toByteDisplayString
import com.evririo.sales.Config
import com.evririo.sales.Constants
import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.ComposedDocumentInfo
import com.evririo.sales.data.isLocal
import com.evririo.sales.data.isRemote
import com.evririo.sales.util.PdfAddButton
import com.evririo.sales.view.SimpleViewHolder
import java.io.File
import java.text.DateFormat

/** Lists composed documents with selection and sync controls */
class ComposedDocumentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by updateData; click handlers read it when a click happens, not when the
     * holder was created.
     */
    private var data: List<ComposedDocumentInfo> = listOf()
    var onPdfClickListener : ((ComposedDocumentInfo) -> Unit)? = null
    var onDocumentSelectListener: ((ComposedDocumentInfo, Boolean) -> Unit)? = null
    var onPdfSyncClick: ((ComposedDocumentInfo, Boolean) -> Unit)? = null
    /**
     * Asked on every bind; when it is null every selection button is bound as unselected.
     */
    var documentIsSelected: ((ComposedDocumentInfo) -> Boolean)? = null
    private val dateFormat: DateFormat = Constants.DATE_TIME_FORMAT_LONG

    fun updateData(list: List<ComposedDocumentInfo>) {
        this.data = list
        // Full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = data[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.listitem_composed, parent, false)
        return SimpleViewHolder(itemView).apply {
            // adapterPosition is -1 while a row is being removed or the data is changing;
            // getOrNull then yields null and the click is ignored.
            itemView.setOnClickListener { data.getOrNull(adapterPosition)?.let { onPdfClickListener?.invoke(it) } }
            itemView.findViewById<PdfAddButton>(R.id.composed_select_document).longClickEnabled = false
            itemView.findViewById<PdfAddButton>(R.id.composed_select_document).onPageSelectedListener = { isSelected ->
                data.getOrNull(adapterPosition)?.let { document ->
                    itemView.findViewById<PdfAddButton>(R.id.composed_select_document).isSelected = isSelected
                    onDocumentSelectListener?.invoke(document, isSelected)
                }
            }
            // With selection disabled the button is hidden, but its listener stays attached.
            if (Config.ENABLE_COMPOSE_SELECTION) {
                ViewCompat.setElevation(itemView.findViewById<PdfAddButton>(R.id.composed_select_document), 0f)
                AppData.wrapBackgroundShadow(itemView.findViewById(R.id.composed_select_document))
            } else {
                itemView.findViewById<PdfAddButton>(R.id.composed_select_document).visibility = View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder.itemView) {
            val item = data[position]
            findViewById<TextView>(R.id.text1).text = item.title
            findViewById<TextView>(R.id.text2).text = dateFormat.format(item.date)

            findViewById<TextView>(R.id.composed_item_size).setVisibleIf(Config.ENABLE_DOCUMENT_SYNC)
            // File.length() returns 0 for a file that does not exist, so such a document shows a
            // zero size. The null branch clears text left over from a recycled row.
            findViewById<TextView>(R.id.composed_item_size).text = if (Config.ENABLE_DOCUMENT_SYNC && item.filename != null) {
                (File(item.filename).length()).toByteDisplayString(unit = ONE_MB)
            } else {
                null
            }

            // The selection control is shown only for local documents.
            findViewById<FrameLayout>(R.id.composed_select_container).setVisibleIf(item.isLocal)
            findViewById<PdfAddButton>(R.id.composed_select_document).apply {
                isSelected = documentIsSelected?.invoke(item) ?: false
            }
            findViewById<ProgressBar>(R.id.composed_item_loading).setVisibleIf(item.isLoading)
            // Reset on every bind because a recycled holder may still show the previous row's sync
            // control; only the two branches below make it visible again.
            findViewById<TextView>(R.id.composed_item_sync).visibility = View.GONE
            if (!item.isLoading && Config.ENABLE_DOCUMENT_SYNC) {
                // Local-only gives upload (true passed to onPdfSyncClick), remote-only gives
                // download (false). Documents that are both local and remote, or neither, leave
                // the control hidden.
                when {
                    item.isLocal && !item.isRemote -> {
                        findViewById<TextView>(R.id.composed_item_sync).apply {
                            visibility = View.VISIBLE
                            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_document_upload, 0)
                            if (resources.getBoolean(R.bool.tablet_mode)) {
                                setText(R.string.button_upload)
                            }
                            // The listener captures this bind's item rather than looking up
                            // adapterPosition.
                            setOnClickListener { onPdfSyncClick?.invoke(item, true) }
                        }
                    }
                    item.isRemote && !item.isLocal -> {
                        findViewById<TextView>(R.id.composed_item_sync).apply {
                            visibility = View.VISIBLE
                            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_document_download, 0)
                            if (resources.getBoolean(R.bool.tablet_mode)) {
                                setText(R.string.button_download)
                            }
                            setOnClickListener { onPdfSyncClick?.invoke(item, false) }
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount() = data.size
}
