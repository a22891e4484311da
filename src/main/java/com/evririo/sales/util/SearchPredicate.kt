/*
 * Filter contract: give the text input first, then test each ItemSearch.
 */
package com.evririo.sales.util

import org.json.JSONException

interface SearchPredicate {
    fun setTextInput(input: String?)

    @Throws(JSONException::class)
    fun apply(itemSearch: ItemSearch): Boolean
}
