/*
 * Search predicate that matches one column of a row against a comma-separated list of chosen
 * values. setTextInput must run before apply, because input is lateinit. Empty input matches every
 * row; an array column matches if it holds any chosen value, and any other column must equal one
 * of them exactly.
 */
package com.evririo.sales.util

import com.evririo.kutils.json.getArray
import com.evririo.kutils.json.optString

import org.json.JSONException

class CheckboxPredicate(private val colNum: Int) : SearchPredicate {
    private lateinit var input: String
    override fun setTextInput(input: String?) {
        this.input = input ?: ""
    }

    @Throws(JSONException::class)
    override fun apply(itemSearch: ItemSearch): Boolean {
        if (input.isNotEmpty()) {
            // Empty pieces are dropped, so "1,,2," gives ["1", "2"].
            val textInputs = input.split(",").filter { it.isNotEmpty() }
            val array = itemSearch.data.getArray(colNum)
            if (array != null) {
                for (v in textInputs) {
                    // A numeric piece is looked up only as an Int; the string lookup after ?: runs
                    // only for pieces that aren't numbers.
                    if (v.toIntOrNull()?.let(array::contains)
                            ?: array.contains(v)) {
                        return true
                    }
                }
                return false
            }

            // The column is not an array here, so its string value must equal one of the pieces.
            return textInputs.contains(itemSearch.data.optString(colNum))
        }
        return true
    }
}
