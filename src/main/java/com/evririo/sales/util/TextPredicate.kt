package com.evririo.sales.util

import com.evririo.kutils.json.getString

class TextPredicate(private val colNum: Int = -1) : SearchPredicate {
    private lateinit var input: String

    /**
     * Must be called before apply. Null is stored as empty, which matches every item.
     */
    override fun setTextInput(input: String?) {
        this.input = input ?: ""
    }

    override fun apply(itemSearch: ItemSearch): Boolean {
        if (input.isEmpty()) return true
        // Falls back to the item's search text when the column has no value
        val value =
            itemSearch.data.getString(colNum)
                ?: itemSearch.searchText
        // Case-insensitive substring match. A blank value counts as a match.
        if (value.isNullOrBlank() || value.contains(
                input,
                true
            )
        ) return true
        return false
    }
}
