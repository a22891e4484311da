/*
 * Immutable record of a header's id, title, type, searchable flag and display flag.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemHeader(
    val id: Int,
    val title: String,
    val type: String,
    val searchable: Boolean,
    val display: Boolean
)
