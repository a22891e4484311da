package com.evririo.sales.data.notes

/**
 * The body of a note as it is edited; compared by value, so an unchanged note is not saved again.
 */
data class NoteItem(
    val text: String
)
