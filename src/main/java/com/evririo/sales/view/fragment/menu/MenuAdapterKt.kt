/*
 * Returns the array's value for key, creating and storing it via producer when absent.
 */
package com.evririo.sales.view.fragment.menu

import android.util.SparseArray

inline fun <T> SparseArray<T>.getOrPut(key: Int, crossinline producer: () -> T): T {
    var result = get(key)

    if (result == null) {
        result = producer()
        put(key, result)
    }

    return result
}
