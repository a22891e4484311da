/*
 * Holds one link entry read from JSON with Moshi; id comes from key link_id, and thumb and both
 * sizes default when absent.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinkItem(
	@Json(name = "link_id")
	override val id: Int,
	@Searchable override val tags: String?,
	override val filters: List<Int>?,
	@Searchable(true) val name: String,
	val url: String,
	val thumb: String = "",
	val fixedWidth: Int = 0,
	@Json(name = "fixed_height") val fixedHeight: Int = 0
): ContentItem
