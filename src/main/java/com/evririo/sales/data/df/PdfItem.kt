/*
 * Holds one content entry read from JSON: its id comes from the "pdf_id" key, and thumb and
 * content become empty strings when their keys are absent.
 */
package com.evririo.sales.data.df

import com.evririo.kutils.json.KJsonArray
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * PdfItemJsonAdapter matches these properties to their JSON keys when reading and writing.
 */
@JsonClass(generateAdapter = true)
data class PdfItem(
        @Json(name = "pdf_id")
        override val id: Int,
        @Searchable
        override val tags: String?,
        override val filters: List<Int>?,
        @Searchable(isTitle = true)
        val name: String,
        val file: String,
        val thumb: String = "",
        val toc: KJsonArray,
        val actions: KJsonArray,
        @Searchable
        val content: String = ""
) : ContentItem
