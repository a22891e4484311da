/*
 * Adapts a position lambda into a ViewPager page-change listener, so callers react only to page
 * selection without implementing the other callbacks.
 */
@file:JvmName("DoublePagerParentAdapterKt")

package com.evririo.kutils.view.pager

import androidx.viewpager.widget.ViewPager

/**
 * Extension function to add OnPageSelected listener in Kotlin
 */
fun ViewPager.onPageSelected(listener: (position: Int) -> Unit) {
    this.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            listener(position)
        }
        // Scroll progress and state changes are ignored here.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    })
}
