/*
 * Callback receiving the list of search items a filter accepted.
 */
package com.evririo.sales.util

interface OnFilterResultListener {
    fun onSearchResult(result : List<ItemSearch>)
}
