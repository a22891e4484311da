/*
 * Packs menu entries into rows whose widths add up to one, and picks an aspect-ratio string for
 * each entry's button. Each entry's size constant n, read from its extras or its product field,
 * gives a width of 1/(n+1). Size 0 fills a row, size 1 takes half and size 3 a quarter.
 * groupMenuItems closes a row when the next entry would overflow it, then fills the gap with null
 * slots. A forceSize other than -1 makes every entry use that one size.
 */
package com.evririo.sales.viewmodel

import androidx.lifecycle.ViewModel
import com.evririo.kutils.json.optInt
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.data.df.ProductItem
import kotlin.math.min

class MenuViewModel : ViewModel() {
    /**
     * When true, every size constant above 1 is clamped to 1, so no entry is narrower than half a
     * row.
     */
    var setPreventSmallItems = false

    fun groupMenuItems(list: List<MenuItemData>, forceSize: Int = -1): List<List<MenuItemData?>> {
        val result = ArrayList<List<MenuItemData?>>()

        // Pads the row with empty slots until its weights fill the full width of 1.0
        fun MenuViewModel.finishInnerList(inner: ArrayList<MenuItemData?>) {
            var currentWeight = inner.sumOf {
                if (forceSize == -1) this@MenuViewModel.getWeight(it) else this@MenuViewModel.getWeight(forceSize)
            }

            // Padding steps by the first entry's width, not by the gap left. For example, sizes 1,
            // 1, 3 give a full row [1, 1] and then [3, null, null, null], since 0.25 plus three
            // steps of 0.25 reaches 1.
            val bias = if (forceSize == -1) this@MenuViewModel.getWeight(inner.first()) else this@MenuViewModel.getWeight(forceSize)
            while (currentWeight < 1) {
                inner.add(null)
                currentWeight += bias
            }

            result.add(inner)
        }

        var inner = ArrayList<MenuItemData?>()
        for (item in list) {
            val weight = if (forceSize == -1) getWeight(item) else getWeight(forceSize)
            var total = 0.0
            inner.forEach {
                total += (if (forceSize == -1) getWeight(it) else getWeight(forceSize))
            }
            // An entry that would push the row past 1 starts a new row, so no entry spans two
            // rows.
            if (total + weight > 1) {
                finishInnerList(inner)
                inner = ArrayList()
            }
            inner.add(item)
        }
        if (inner.isNotEmpty()) {
            finishInnerList(inner)
        }
        return result
    }

    fun getButtonRatio(item: MenuItemData, isVertical: Boolean): String {
        return getButtonRatio(getSizeConstant(item), isVertical)
    }

    fun getWeight(item: MenuItemData?): Double {
        return if (item == null) 1.0 else getWeight(getSizeConstant(item))
    }

    fun getSizeConstant(item: MenuItemData): Int {
        // Entries that are neither type count as size 1.
        return when (item) {
            is MenuItem -> min(if (setPreventSmallItems) 1 else Int.MAX_VALUE, item.extras.optInt("design_size"))
            is ProductItem -> min(if (setPreventSmallItems) 1 else Int.MAX_VALUE, item.designSize)
            else -> 1
        }
    }

    /**
     * Only sizes 0 and 2 change with orientation; every other size gets the same ratio.
     */
    fun getButtonRatio(size: Int, isVertical: Boolean): String {
        return when {
            size == 0 && !isVertical -> "3:5"
            size == 0 && isVertical -> "8:3"
            size == 2 && !isVertical -> "4.1:2"
            size == 2 && isVertical -> "3:3"
            else -> "4:3"
        }
    }

    fun getWeight(constant: Int): Double {
        // Size 0 gives 1.0, size 1 gives 0.5 and size 3 gives 0.25.
        return 1.0 / (constant + 1)
    }
}
