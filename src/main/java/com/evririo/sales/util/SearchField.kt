/*
 * Holds a search field's type, column, title and selectable items.
 */
package com.evririo.sales.util

data class SearchField(
    val type: String,
    val column: Int,
    val title: String,
    val items: List<SearchFieldItem>
)
