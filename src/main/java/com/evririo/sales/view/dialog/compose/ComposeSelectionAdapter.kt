/*
 * Shows the current PDF selection as a list of rows. From construction, the adapter observes
 * PdfSelection.selectionData and submits each emitted collection, letting DiffUtil find the
 * changes. Each row shows a title and thumbnail chosen by the part's type, an optional size from
 * the part's renderer, a remove button that deselects the part, and a drag handle wired to
 * onHandleTouchEvent.
 */
package com.evririo.sales.view.dialog.compose

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.evririo.kutils.extention.ONE_MB
import com.evririo.kutils.extention.toByteDisplayString
import com.evririo.kutils.extention.withAlpha
import com.evririo.kutils.spanned.SpannedBuilderContext
import com.evririo.sales.R
import com.evririo.sales.pdf.ImageSelectionPart
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.pdf.PdfSelectionPart
import com.evririo.sales.pdf.ProductSelectionPart
import com.evririo.sales.pdf.SelectionPart
import com.evririo.sales.pdf.VideoSelectionPart
import com.evririo.sales.util.glide.setImageAsync
import com.evririo.sales.view.SimpleViewHolder
import java.util.Locale

class ComposeSelectionAdapter(lifecycleOwner: LifecycleOwner) :
    ListAdapter<SelectionPart, SimpleViewHolder>(SelectionItemCallback()) {

    init {
        // A null emission becomes an empty list, and toList hands ListAdapter a fresh list
        // instance. Updates stop once the owner is destroyed.
        PdfSelection.selectionData.observe(lifecycleOwner) {
            submitList(it.orEmpty().toList())
        }
    }

    /**
     * Widens the protected getItem to public so code outside the adapter can read the part at a
     * position.
     */
    public override fun getItem(position: Int): SelectionPart = super.getItem(position)
    /**
     * Each row's handle receives this listener when it binds, so changing it later only affects
     * rows bound afterwards.
     */
    var onHandleTouchEvent: View.OnTouchListener? = null


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleViewHolder = SimpleViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.listitem_compose_selection, parent, false)
    )

    override fun onBindViewHolder(
        holder: SimpleViewHolder,
        position: Int
    ) {
        val v = holder.itemView
        val item = getItem(position)
        when (item) {
            is PdfSelectionPart -> {
                // Whole documents show their thumbnail, single pages are addressed as "file#page"
                val imagePath =
                    if (item.page < 0) {
                        item.thumb
                    } else {
                        // Page indexes are zero-based: for file a.pdf and page 2 the image path is
                        // a.pdf#2, while the title reads page 3.
                        item.file + "#" + item.page
                    }
                v.findViewById<TextView>(R.id.selection_item_title).text = buildPdfPageText(v, item)
                v.findViewById<ImageView>(R.id.selection_item_image).setImageAsync(imagePath)
            }

            is ImageSelectionPart -> {
                v.findViewById<TextView>(R.id.selection_item_title).text = item.name
                v.findViewById<ImageView>(R.id.selection_item_image).setImageAsync(item.file)
            }

            is VideoSelectionPart -> {
                v.findViewById<TextView>(R.id.selection_item_title).text = item.name
                // A blank thumbnail falls back to the generic video icon.
                if (item.thumb.isNotBlank()) {
                    v.findViewById<ImageView>(R.id.selection_item_image).setImageAsync(item.thumb)
                }else{
                    v.findViewById<ImageView>(R.id.selection_item_image).setImageResource(R.drawable.ic_type_video)
                }
            }

            is ProductSelectionPart -> {
                v.findViewById<TextView>(R.id.selection_item_title).text = item.values.firstOrNull()
                v.findViewById<ImageView>(R.id.selection_item_image).setImageAsync(item.images.firstOrNull() ?: "")
            }
        }

        (PdfSelection.getPartRenderer(item)?.expectedSize() ?: 0L).apply {
            // Without a renderer, or with a size of zero or less, the text is set to null, which
            // clears any size left over from a recycled row.
            v.findViewById<TextView>(R.id.selection_item_size).text =
                if (this > 0) this.toByteDisplayString(1, ONE_MB) else null
        }
        // The removal only reaches this list when the observer receives the updated selection.
        v.findViewById<ImageView>(R.id.selection_remove_btn).setOnClickListener {
            PdfSelection.setSelected(
                item,
                false
            )
        }
        v.findViewById<ImageView>(R.id.selection_item_handle).setOnTouchListener(onHandleTouchEvent)
    }

    private fun buildPdfPageText(
        v: View,
        item: PdfSelectionPart
    ): CharSequence = if (item.page == PdfSelection.ALL_PAGES) {
        item.name
    } else {
        val context = SpannedBuilderContext("")
        // Only the first character of the localized page word is capitalized; the rest is left as
        // it is.
        val pageStr = v.resources.getString(R.string.generate_page).replaceFirstChar {
            if (it.isLowerCase()) {
                it.titlecase(Locale.getDefault())
            } else {
                it.toString()
            }
        }
        // Page prefix is drawn in a dimmed black
        val pagePrefix = "$pageStr ${item.page + 1} - "
        val span = ForegroundColorSpan(Color.BLACK.withAlpha(.54f))
        val start = context.builder.length
        if (pagePrefix.isNotEmpty()) {
            context.builder.append(pagePrefix)
        }
        // The span is set only when text was appended, so it never covers an empty range.
        if (context.builder.length > start) {
            context.builder.setSpan(span, start, context.builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        context.append(item.name)
        context.builder
    }

    /**
     * Equality decides both identity and content. An edited part therefore diffs as a removal plus
     * an insertion, not a change in place.
     */
    private class SelectionItemCallback : DiffUtil.ItemCallback<SelectionPart>() {
        override fun areItemsTheSame(
            oldItem: SelectionPart,
            newItem: SelectionPart
        ): Boolean = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: SelectionPart,
            newItem: SelectionPart
        ): Boolean = oldItem == newItem

    }
}
