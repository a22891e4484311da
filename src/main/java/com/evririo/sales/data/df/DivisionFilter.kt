/*
 * Immutable filter entry read from JSON, where Moshi maps the parent_id and systemlevel keys onto
 * these properties.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DivisionFilter(
    val id: Int,
    val title: String,
    @Json(name = "parent_id") val parentId: Int,
    @Json(name = "systemlevel") val systemLevel: Int
)
