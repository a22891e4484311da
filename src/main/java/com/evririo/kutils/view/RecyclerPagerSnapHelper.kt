/*
 * Pager snap helper that picks the fling target relative to the page that was snapped when the
 * touch began, moving at most one item. An item touch listener records that page on each
 * ACTION_DOWN without consuming events, and attachToRecyclerView moves that listener between
 * views. findTargetSnapPosition then steps one item forward or back from the recorded page,
 * inverting the direction when the scroll vector toward the last item is negative.
 */
package com.evririo.kutils.view

import android.view.MotionEvent
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Same as PagerSnapHelper but supports scrolling in multiple direction and detects swipe direction.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER")
open class RecyclerPagerSnapHelper : PagerSnapHelper() {

    private var recycler: RecyclerView? = null
    /**
     * Stays NO_POSITION until a touch down finds a snap view; until then findTargetSnapPosition
     * returns NO_POSITION.
     */
    private var positionAtTouchDown: Int = RecyclerView.NO_POSITION

    private val onItemTouchListener = object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) : Boolean {
            val layoutManager = rv.layoutManager ?: return false
            if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                val view = findSnapView(layoutManager)
                positionAtTouchDown = view?.let { layoutManager.getPosition(it) } ?: RecyclerView.NO_POSITION
            }
            // Always returning false leaves every event for the RecyclerView to handle normally.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        // The listener is removed from the previous view before the reference is replaced, so a
        // view never keeps a stale listener.
        recycler?.removeOnItemTouchListener(onItemTouchListener)
        recycler = recyclerView
        recyclerView?.addOnItemTouchListener(onItemTouchListener)
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        }

        if (positionAtTouchDown == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }

        val canScrollForward = if (layoutManager.canScrollHorizontally()) {
            velocityX > 0
        } else {
            velocityY > 0
        }

        // A negative vector towards the last item means the layout is reversed
        val vectorForEnd =
            (layoutManager as? RecyclerView.SmoothScroller.ScrollVectorProvider)
                ?.computeScrollVectorForPosition(itemCount - 1)
        val right = vectorForEnd?.x
        val bottom = vectorForEnd?.y
        val scrollRight = right?.let { it < 0f } ?: false
        val scrollForward = bottom?.let { it < 0f } ?: false

        // Example: touch down on item 3 of 5 in a non-reversed layout. A positive velocity targets
        // 4 and a non-positive one targets 2. From item 4, a positive velocity is clamped to 4.
        return when {
            scrollRight || scrollForward -> {
                if (canScrollForward) positionAtTouchDown - 1
                else (positionAtTouchDown + 1).coerceAtMost(itemCount - 1)
            }

            else -> {
                if (canScrollForward) (positionAtTouchDown + 1).coerceAtMost(itemCount - 1)
                else positionAtTouchDown - 1
            }
        }
    }
}
