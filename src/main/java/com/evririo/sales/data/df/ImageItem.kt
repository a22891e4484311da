/*
 * Describes one image entry read from JSON; unlike FileItem it lacks mimetype, and private and
 * imageWeb take their declared defaults when absent.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageItem(
  @Json(name = "image_id") override val id: Int,
  @Searchable override val tags: String?,
  override val filters: List<Int>?,
  @Searchable(isTitle = true) val name: String,
  val file: String,
  val `private`: Boolean = false,
  @Json(name = "image_web") val imageWeb: String = ""
) : ContentItem
