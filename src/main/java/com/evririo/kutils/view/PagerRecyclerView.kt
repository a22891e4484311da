/*
 * Turns a RecyclerView into a pager that snaps to items, reports page changes and lets callers
 * transform each child from its distance to the snap position. Construction attaches a
 * RecyclerPagerSnapHelper and a scroll listener. On every scroll, the snap helper's current snap
 * view decides currentItem, and listeners run only when that position changes. Before each draw,
 * every child passes through every registered transformer, along with its snap distance divided by
 * this view's width or height. Listener and transformer lists are created on the first add, and
 * both features do nothing while no snap helper is set.
 */
package com.evririo.kutils.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.evririo.kutils.EasingInterpolator

/**
 * Built once at file level and shared by every instance as the default interpolator for
 * snapToVisiblePosition.
 */
private val defaultSnapInterpolator =
    EasingInterpolator(EasingInterpolator.EaseCurve.EXPO, EasingInterpolator.EaseType.OUT)

class PagerRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    // Changed only through setSnapBehaviour; while it is null the scroll listener returns early
    // and transformers are skipped, because both need a snap view or a snap distance.
    var snapHelper: SnapHelper? = null
        private set

    // Starts at -1, so the first snap view found while a listener is registered is always
    // reported. It is updated only while listeners exist, so it can lag behind the real page when
    // there are none.
    var currentItem: Int = -1
        private set

    private var pageChangeListeners: MutableList<(Int, View) -> Unit>? = null
    private var pageTransformers: MutableList<(View, Float) -> Unit>? = null

    private val scrollListener = object : OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager ?: return
            if (pageChangeListeners.isNullOrEmpty()) return

            val snapHelper = snapHelper ?: return
            val snapView = snapHelper.findSnapView(layoutManager) ?: return
            val index = recyclerView.getChildAdapterPosition(snapView)
            // Skipping equal positions makes listeners fire once per page change rather than on
            // every scrolled pixel.
            if (index == currentItem) return

            currentItem = index
            pageChangeListeners?.forEach { callback ->
                callback.invoke(index, snapView)
            }
        }
    }

    init {
        // Paging snap is the default; callers can switch to LINEAR or NONE afterwards.
        setSnapBehaviour(PagerRecyclerSnapBehaviour.PAGER)
        addOnScrollListener(scrollListener)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val layoutManager = layoutManager
        // Transformers run before super.dispatchDraw, so the view properties they change take
        // effect in the same frame.
        if (layoutManager != null && !pageTransformers.isNullOrEmpty()) {
            for (i in 0 until childCount) {
                val view = getChildAt(i)

                // When the layout manager can scroll both ways, only the horizontal transform is
                // applied.
                if (layoutManager.canScrollHorizontally()) {
                    pageTransformers?.forEach { transformer ->
                        applyPageTransformerHorizontal(view, transformer)
                    }
                } else if (layoutManager.canScrollVertically()) {
                    pageTransformers?.forEach { transformer ->
                        applyPageTransformerVertical(view, transformer)
                    }
                }
            }
        }
        super.dispatchDraw(canvas)
    }

    fun setSnapBehaviour(behaviour: PagerRecyclerSnapBehaviour) {
        // The old helper is detached first, so only one helper hooks this view at a time; for
        // RecyclerPagerSnapHelper this also removes its touch listener.
        snapHelper?.attachToRecyclerView(null)
        snapHelper = when (behaviour) {
            PagerRecyclerSnapBehaviour.NONE -> null
            PagerRecyclerSnapBehaviour.PAGER -> RecyclerPagerSnapHelper()
            PagerRecyclerSnapBehaviour.LINEAR -> LinearSnapHelper()
        }
        snapHelper?.attachToRecyclerView(this)
    }

    fun snapToVisiblePosition(
        position: Int,
        interpolator: Interpolator = defaultSnapInterpolator
    ) {
        val layoutManager = layoutManager ?: return
        // Returns when the position has no laid-out view holder, so only items that are currently
        // attached can be targeted.
        val child = findViewHolderForAdapterPosition(position)?.itemView ?: return
        val snapDistance = snapHelper?.calculateDistanceToFinalSnap(layoutManager, child)
        // Only the horizontal component is scrolled. With no snap helper the distance is 0, so the
        // call scrolls nothing.
        val xDistance = snapDistance?.get(0) ?: 0
        smoothScrollBy(xDistance, 0, interpolator)
    }

    private fun applyPageTransformerHorizontal(
        view: View,
        transformer: (View, Float) -> Unit
    ) {
        val layoutManager = layoutManager ?: return
        val snapHelper = snapHelper ?: return
        val snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, view)
        val xDistance = snapDistance?.get(0) ?: return

        // Example: a child whose snap distance is 500 px in a 1000 px wide view gets 0.5, and the
        // snapped child gets 0.
        val position = xDistance.toFloat() / width
        transformer.invoke(view, position)
    }

    private fun applyPageTransformerVertical(
        view: View,
        transformer: (View, Float) -> Unit
    ) {
        val layoutManager = layoutManager ?: return
        val snapHelper = snapHelper ?: return
        val snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, view)
        val yDistance = snapDistance?.get(1) ?: return

        // Same scaling as the horizontal case, using the y distance and this view's height.
        val position = yDistance.toFloat() / height
        transformer.invoke(view, position)
    }

    // Duplicates are kept, and each copy is invoked on every page change.
    fun addPageChangeListener(listener: (Int, View) -> Unit) {
        (pageChangeListeners ?: ArrayList()).let { listeners ->
            listeners.add(listener)
            pageChangeListeners = listeners
        }
    }

    fun removePageChangeListener(listener: (Int, View) -> Unit) {
        // Removal matches by equality, so the same lambda instance given to addPageChangeListener
        // must be passed here.
        pageChangeListeners?.remove(listener)
    }

    fun addPageTransformer(transformer: (View, Float) -> Unit) {
        (pageTransformers ?: ArrayList()).let { transformers ->
            transformers.add(transformer)
            pageTransformers = transformers
        }
    }

    fun removePageTransformer(transformer: (View, Float) -> Unit) {
        pageTransformers?.remove(transformer)
    }
}
