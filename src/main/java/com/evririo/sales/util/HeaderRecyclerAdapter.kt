/*
 * Adapter that wraps another RecyclerView adapter and, while showHeader is true, puts one header
 * row at position 0. Outer positions go to the wrapped adapter with one subtracted, and the
 * wrapped adapter's change notices are passed on with one added, through an observer registered at
 * construction. Holder callbacks skip the header and pass every other holder to the wrapped
 * adapter. On a GridLayoutManager the span lookup is swapped on attach so the header fills the
 * whole row, and the previous lookup is put back on detach.
 */
package com.evririo.sales.util

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evririo.sales.R
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.view.SimpleViewHolder

class HeaderRecyclerAdapter<VH : RecyclerView.ViewHolder>(
    val fragment: BaseFragment,
    val wrapped: RecyclerView.Adapter<VH>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read on every call, so all position mapping and the item count follow its current value.
     */
    var showHeader = true
    var headerLayoutResId = R.layout.header_fragment
    private var wrappedObserver: RecyclerView.AdapterDataObserver? = null

    companion object {
        /**
         * Used as both the header's view type and its stable id; the wrapped adapter must never
         * use this value as a view type.
         */
        private const val TYPE_HEADER = Int.MIN_VALUE
    }

    init {
        setupObserver()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            SimpleViewHolder(LayoutInflater.from(parent.context).inflate(headerLayoutResId, parent, false))
        } else wrapped.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == TYPE_HEADER) {
            fragment.setupHeaderView(holder.itemView)
        } else {
            wrapped.onBindViewHolder(
                holder as VH, mapItemPosition(position)
            )
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder.itemViewType == TYPE_HEADER) {
            fragment.setupHeaderView(holder.itemView)
        } else {
            wrapped.onBindViewHolder(
                holder as VH, mapItemPosition(position), payloads
            )
        }
    }

    /**
     * For example, 5 wrapped items with the header shown give 6.
     */
    override fun getItemCount() = wrapped.itemCount + if (showHeader) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // With the header shown, position 3 goes to wrapped position 2.
        return if (showHeader && position == 0) TYPE_HEADER else wrapped.getItemViewType(
            mapItemPosition(
                position
            )
        )
    }

    override fun getItemId(position: Int): Long {
        return if (getItemViewType(position) == TYPE_HEADER) {
            TYPE_HEADER.toLong()
        } else wrapped.getItemId(mapItemPosition(position))
    }

    private fun mapItemPosition(position: Int) = position - if (showHeader) 1 else 0

    private fun mapWrapperPosition(position: Int) = position + if (showHeader) 1 else 0

    /**
     * A RecyclerView adapter refuses to change its stable-id setting while it has observers, so
     * the shared observer is removed around the wrapped call and then added back.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        wrappedObserver?.let { wrapped.unregisterAdapterDataObserver(it) }
        wrapped.setHasStableIds(hasStableIds)
        wrappedObserver?.let { wrapped.registerAdapterDataObserver(it) }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType != TYPE_HEADER) {
            wrapped.onViewDetachedFromWindow((holder as VH))
        }
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return if (holder.itemViewType != TYPE_HEADER) {
            wrapped.onFailedToRecycleView(holder as VH)
        } else super.onFailedToRecycleView(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType != TYPE_HEADER) {
            wrapped.onViewRecycled((holder as VH))
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType != TYPE_HEADER) {
            wrapped.onViewAttachedToWindow((holder as VH))
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The grid's current lookup is read by WrapperSpanSizeLookup before it is replaced, so the
        // wrapped adapter's spans still apply to its own rows.
        wrapped.onAttachedToRecyclerView(recyclerView)

        (recyclerView.layoutManager as? GridLayoutManager)?.let { layoutManager ->
            layoutManager.spanSizeLookup =
                WrapperSpanSizeLookup(layoutManager)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        wrapped.onDetachedFromRecyclerView(recyclerView)

        (recyclerView.layoutManager as? GridLayoutManager)?.let { layoutManager ->
            (layoutManager.spanSizeLookup as? HeaderRecyclerAdapter<*>.WrapperSpanSizeLookup)?.let { spanSizeLookup ->
                layoutManager.spanSizeLookup = spanSizeLookup.wrapped
            }
        }
    }

    private fun setupObserver() {
        wrappedObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                // Only the start moves; with the header shown, removing 2 items at wrapped
                // position 4 is reported as 2 items at position 5.
                notifyItemRangeRemoved(mapWrapperPosition(positionStart), itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                // A range move is sent as one single-item move per item; moving 3 items from 0 to
                // 5 with the header gives 1→6, 2→7 and 3→8.
                for (i in 0 until itemCount) {
                    notifyItemMoved(
                        mapWrapperPosition(fromPosition) + i,
                        mapWrapperPosition(toPosition) + i
                    )
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyItemRangeInserted(mapWrapperPosition(positionStart), itemCount)
            }

            override fun onItemRangeChanged(
                positionStart: Int, itemCount: Int
            ) {
                notifyItemRangeChanged(mapWrapperPosition(positionStart), itemCount)
            }

            override fun onItemRangeChanged(
                positionStart: Int, itemCount: Int, payload: Any?
            ) {
                notifyItemRangeChanged(mapWrapperPosition(positionStart), itemCount, payload)
            }
        }.also { wrapped.registerAdapterDataObserver(it) }
    }

    private inner class WrapperSpanSizeLookup(
        val manager: GridLayoutManager,
    ) : GridLayoutManager.SpanSizeLookup() {
        /**
         * Holds the lookup that was set before this wrapper replaced it; it may be null.
         */
        val wrapped: GridLayoutManager.SpanSizeLookup? = manager.spanSizeLookup

        override fun getSpanSize(position: Int): Int {
            // The header takes every span; other rows use the earlier lookup at the wrapped
            // position, or 1 span if there was none.
            return if (position == 0 && showHeader) {
                manager.spanCount
            } else wrapped?.getSpanSize(mapItemPosition(position)) ?: 1
        }
    }
}
