/*
 * Moshi-parsed content item referring to another item by content type; its transient target starts
 * null and never comes from JSON.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AliasItem(
    @Json(name = "alias_id") override val id: Int,
    @Searchable override val tags: String?,
    override val filters: List<Int>?,
    @Json(name = "content_type") val targetContentType: String,
    @Transient var target: MenuItem? = null
) : ContentItem
