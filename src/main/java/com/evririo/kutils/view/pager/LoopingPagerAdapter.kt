package com.evririo.kutils.view.pager

import androidx.viewpager.widget.PagerAdapter

/**
 * A pager adapter whose pages repeat: with more than one item, [getCount] is [LOOP_COUNT] times the
 * real item count, and subclasses bind each page to the item at [getRealPosition]. To loop both
 * ways, start the pager in the middle of the range.
 */
abstract class LoopingPagerAdapter : PagerAdapter() {

    companion object {
        const val LOOP_COUNT = 1000
    }

    /** The number of distinct items, without the repeats. */
    abstract fun getRealItemCount(): Int

    override fun getCount(): Int {
        val realCount = getRealItemCount()
        // A single item has nothing to loop to.
        return if (realCount <= 1) realCount else realCount * LOOP_COUNT
    }

    /** The item shown at pager [position]; with 3 items, position 7 shows item 1. */
    fun getRealPosition(position: Int): Int {
        val realCount = getRealItemCount()
        return if (realCount == 0) 0 else position % realCount
    }

    /**
     * The pager position nearest [currentPosition] that shows item [realPosition], going the
     * shorter way round. With 5 items, from position 10 (item 0) item 4 is reached at 9, not 14.
     */
    fun toNearestFakePosition(currentPosition: Int, realPosition: Int): Int {
        val realCount = getRealItemCount()
        if (realCount <= 1) return realPosition
        var step = realPosition - getRealPosition(currentPosition)
        if (step > realCount / 2) step -= realCount
        else if (step < -realCount / 2) step += realCount
        return (currentPosition + step).coerceIn(0, count - 1)
    }
}
