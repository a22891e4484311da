/*
 * Metadata for one note, stored in meta.json and shown in the note list.
 */
package com.evririo.sales.data.notes

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class NoteInfo(
    val id: String,
    val title: String,
    val createDate: Date,
    val modDate: Date
)
