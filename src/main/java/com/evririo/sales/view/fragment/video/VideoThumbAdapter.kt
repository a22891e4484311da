/*
 * Feeds a list of video items to a RecyclerView, padding it with one blank spacer at each end, so
 * adapter positions are list indices shifted by one. Spacers are Space views 40% of the parent's
 * width. Item cells show a thumbnail and a title, and they pass clicks to onItemClickListener.
 * setSelectedItem records one selected position and rebinds both the old and the new cell, so only
 * the selected cell gets an accent-coloured outline.
 */
package com.evririo.sales.view.fragment.video

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evririo.kutils.extention.dp
import com.evririo.sales.R
import com.evririo.sales.data.df.VideoItem
import com.evririo.sales.util.glide.setImageAsync
import com.evririo.sales.view.SimpleViewHolder

class VideoThumbAdapter(val items: List<VideoItem>): RecyclerView.Adapter<SimpleViewHolder>() {
    var onItemClickListener: ((VideoItem) -> Unit)? = null
    /**
     * Holds the adapter position of the highlighted cell, not its list index; -1 means no cell is
     * highlighted.
     */
    private var selected = -1

    init {
        setHasStableIds(true)
    }

    fun setSelectedItem(item: VideoItem) {
        // If the item is not in the list, indexOf gives -1 and position becomes 0, the leading
        // spacer, which onBindViewHolder skips, so nothing is highlighted.
        val position = items.indexOf(item) + 1 // +1 to account for prepend space
        notifyItemChanged(selected) // De-initialize previously selected item
        notifyItemChanged(position) // Initialize newly selected item
        selected = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        if (viewType == TYPE_SPACE) {
            val spaceView = Space(parent.context)
            val wd = (parent.width * 0.4F).toInt()
            spaceView.layoutParams = ViewGroup.LayoutParams(wd, 0)
            return SimpleViewHolder(spaceView)
        }

        val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_videos_thumb, parent, false).apply { setLayerType(View.LAYER_TYPE_HARDWARE, null) }
        return SimpleViewHolder(root)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_SPACE) return

        val view = holder.itemView
        val item = getItem(position)
        with(view) {
            findViewById<ImageView>(R.id.video_thumb_image).setImageAsync(item.thumb, 0, R.color.black)

            findViewById<TextView>(R.id.video_thumb_title).text = item.name
            setOnClickListener { onItemClickListener?.invoke(item) }
            (this as FrameLayout).foreground = if (position == selected) {
                GradientDrawable().apply {
                    setStroke(dp(1), ContextCompat.getColor(context, R.color.colorAccent))
                }
            } else {
                null
            }
        }
    }

    override fun getItemCount() = items.size + 2 // +2 to account for prepend & append space
    /**
     * Spacer ids are the negated position: with three items, the leading spacer gets 0 and the
     * trailing one gets -(5-1) = -4. Item cells use VideoItem.id.
     */
    override fun getItemId(position: Int): Long {
        return if (getItemViewType(position) == TYPE_SPACE) {
            position * -1L
        } else {
            getItem(position).id.toLong()
        }
    }
    override fun getItemViewType(position: Int) =
            if (position == 0 || position == itemCount - 1) TYPE_SPACE else TYPE_ITEM

    /**
     * Valid only for item positions 1..items.size; position 1 maps to items[0].
     */
    fun getItem(position: Int) = items[position - 1]

    companion object {
        private const val TYPE_SPACE = 0
        private const val TYPE_ITEM = 1
    }
}
