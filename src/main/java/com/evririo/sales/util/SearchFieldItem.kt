/*
 * Pairs an arbitrary value with the title shown for it.
 */
package com.evririo.sales.util

data class SearchFieldItem(
    val value: Any,
    val title: String
)
