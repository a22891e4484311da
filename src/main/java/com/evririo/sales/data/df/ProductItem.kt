/*
 * Immutable product record mapped to JSON through the @Json names, with defaults for design size,
 * background and icons. It overrides the ContentItem members and marks several fields @Searchable.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductItem(
        override val id: Int,
        @Searchable override val tags: String?,
        override val filters: List<Int>?,
        @Searchable @Json(name = "header_values") val headerValues: List<List<String>>,
        @Json(name = "background_type") val backgroundType: String,
        @Json(name = "design_size") val designSize: Int = 0,
        val videos: List<VideoItem>,
        val images: List<ImageItem>,
        val background: String? = "",
        val icons: List<String> = ArrayList()
) : ContentItem {
    /**
     * The title is the first cell of the first header row, or empty when either list is empty.
     */
    @Searchable(isTitle = true)
    val title = headerValues.firstOrNull()?.firstOrNull() ?: ""
}
