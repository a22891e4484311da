package com.evririo.kutils.view.pager

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference
import kotlin.math.abs

abstract class DoublePagerParentAdapter : PagerAdapter() {

    protected val children = mutableListOf<WeakReference<ViewPager>>()

    /**
     * Sets up a child ViewPager to work alongside the parent ViewPager and keeps
     * all registered children on the same page.
     *
     * @param parent The parent ViewPager.
     * @param child The child ViewPager.
     */
    protected fun setupChildPager(parent: ViewPager, child: ViewPager) {
        // 1 when the parent scrolls vertically, 0 otherwise
        val orientation = if (parent is VerticalViewPager) 1 else 0
        val listener = ChildTouchListener(parent, child, orientation)
        val gestureDetector = GestureDetector(parent.context, listener)
        
        // When the detector returns false, the child handles the event itself, so horizontal
        // swipes still page the child.
        child.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
        
        child.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Cleared references are skipped, and the sender is excluded so it is not reset to
                // its own page.
                children.mapNotNull { it.get() }
                    .filter { it != child }
                    .forEach { otherChild ->
                        otherChild.setCurrentItem(
                            minOf(position, otherChild.adapter?.count ?: 0),
                            false
                        )
                    }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        
        // Compares the referenced pager, so registering the same child twice keeps one entry.
        if (children.none { it.get() == child }) {
            children.add(WeakReference(child))
        }
    }

    /**
     * Gesture listener that forwards vertical scrolls to the parent pager and
     * performs a click on the child on tap.
     */
    protected class ChildTouchListener(
        val parent: ViewPager,
        val child: ViewPager,
        val orientation: Int
    ) : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            child.performClick()
            return true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Only a vertical parent takes vertical drags; otherwise the child keeps the gesture.
            if (abs(distanceY) > abs(distanceX) && orientation == 1) {
                // Only the current move event is passed to the parent, not the earlier ones of the
                // gesture.
                parent.onTouchEvent(e2)
                return true
            }
            return false
        }
    }
}
