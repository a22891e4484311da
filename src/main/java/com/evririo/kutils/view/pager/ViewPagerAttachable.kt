/*
 * Bridges a ViewPager to a PageIndicator by listening for scrolls, adapter swaps and adapter data
 * changes and forwarding counts and progress through the AttachInfo. It also turns indicator taps
 * into currentItem changes. With a LoopingPagerAdapter it reports real item positions and converts
 * taps back to adapter positions.
 */
package com.evririo.kutils.view.pager

import android.database.DataSetObserver
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class ViewPagerAttachable : DataSetObserver(), PageIndicator.Attachable<ViewPager>,
        ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

    private var attachInfo: PageIndicator.AttachInfo? = null
    private var viewpager: ViewPager? = null
    private var adapter: PagerAdapter? = null

    override fun attach(attachInfo: PageIndicator.AttachInfo, instance: ViewPager) {
        this.attachInfo = attachInfo
        this.viewpager = instance
        instance.addOnPageChangeListener(this)
        instance.addOnAdapterChangeListener(this)

        // The current adapter is treated as replacing null, which registers the observer and
        // already sets the count through onChanged.
        onAdapterChanged(instance, null, instance.adapter)
        attachInfo.setCount(getCount())
        attachInfo.setProgress(instance.currentItem, 0f)
    }

    override fun detach() {
        adapter?.unregisterDataSetObserver(this)
        viewpager?.removeOnPageChangeListener(this)
        viewpager?.removeOnAdapterChangeListener(this)
        viewpager = null
        attachInfo = null
    }

    /**
     * For a looping adapter the real index is converted relative to the current item, so the pager
     * moves to a nearby copy.
     */
    override fun moveToPosition(position: Int) {
        val adapter = adapter
        val actualPosition = if (adapter is LoopingPagerAdapter) adapter.toNearestFakePosition(
                viewpager?.currentItem ?: 0, position
        )
        else
            position
        viewpager?.currentItem = actualPosition
    }

    private fun getCount(): Int {
        val adapter = adapter
        return if (adapter is LoopingPagerAdapter)
            adapter.getRealItemCount()
        else
            adapter?.count ?: 0
    }

    override fun onAdapterChanged(
            viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?
    ) {
        oldAdapter?.unregisterDataSetObserver(this)
        newAdapter?.registerDataSetObserver(this)
        adapter = newAdapter
        onChanged()
    }

    /**
     * Example with 4 real items: at real position 3 an offset of 0.7 shows item 0 and 0.3 shows
     * item 3, both with no progress, so the selected circle never slides past the last indicator.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val adapter = adapter
        if (adapter is LoopingPagerAdapter) {
            val realPosition = adapter.getRealPosition(position)
            // Scrolling from the last real page wraps around to the first one
            if (realPosition == getCount() - 1 && positionOffset > 0.01f) {
                val wrappedPosition = if (positionOffset > 0.5f) 0 else getCount() - 1
                attachInfo?.setProgress(wrappedPosition, 0f)
            }
            else {
                attachInfo?.setProgress(realPosition, positionOffset)
            }
        } else {
            attachInfo?.setProgress(position, positionOffset)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageSelected(position: Int) {}

    /**
     * Runs on adapter data notifications and directly from onAdapterChanged, so the count follows
     * both kinds of change.
     */
    override fun onChanged() {
        attachInfo?.setCount(getCount())
    }
}
