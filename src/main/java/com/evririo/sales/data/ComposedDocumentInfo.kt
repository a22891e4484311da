/*
 * Moshi-serializable record describing a composed document, with isLoading defaulting to false
 * when absent.
 */
package com.evririo.sales.data

import com.squareup.moshi.JsonClass

import java.util.Date

@JsonClass(generateAdapter = true)
data class ComposedDocumentInfo(
    val id: Int?,
    val filename: String?,
    val uuid: String,
    val size: Long,
    val date: Date,
    val title: String,
    val isLoading: Boolean = false
)
