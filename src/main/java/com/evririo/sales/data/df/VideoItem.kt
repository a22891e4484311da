/*
 * Describes one video entry parsed from JSON; its id is read from the video_id key, and thumb
 * defaults to empty.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoItem(
    @Json(name = "video_id") override val id: Int,
    @Searchable override val tags: String?,
    override val filters: List<Int>?,
    @Searchable(isTitle = true) val name: String,
    val file: String,
    val thumb: String = "",
) : ContentItem
