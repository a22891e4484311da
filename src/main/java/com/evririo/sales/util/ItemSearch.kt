/*
 * Holds an item's id, its column data and its search text.
 */
package com.evririo.sales.util

import com.evririo.kutils.json.KJsonArray

data class ItemSearch(
    val id: Int,
    val data: KJsonArray,
    val searchText: String = ""
)
