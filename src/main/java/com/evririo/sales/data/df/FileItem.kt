/*
 * Describes one file entry read from JSON: the id comes from key "file_id", and tags and name are
 * marked @Searchable.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileItem(
  @Json(name = "file_id") override val id: Int,
  @Searchable override val tags: String?,
  override val filters: List<Int>?,
  @Searchable(isTitle = true) val name: String,
  val file: String,
  val mimetype: String
) : ContentItem
