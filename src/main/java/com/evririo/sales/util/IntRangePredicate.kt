package com.evririo.sales.util

import com.evririo.kutils.json.getArray
import com.evririo.kutils.json.optDouble
import com.evririo.kutils.json.optString
import org.json.JSONException

class IntRangePredicate(
    private val colNum: Int
) : SearchPredicate {

    // Accepts "from-to", where either bound may be left out
    private val intPattern = Regex("\\d*-\\d*")
    private lateinit var input: String

    override fun setTextInput(input: String?) {
        this.input = input ?: ""
    }


    @Throws(JSONException::class)
    override fun apply(itemSearch: ItemSearch): Boolean {
        // Blank, "-", "null" or malformed input applies no filter, so every item passes.
        if (input == "-" || input == "null" || input.isBlank() || intPattern.matches(input).not()) return true

        val inputSplit = input.split('-')
        // A missing bound is open: "5-" gives 5..Int.MAX_VALUE, "-20" gives 0..20. Digits beyond
        // Int range are taken as Int.MAX_VALUE.
        val from = if (inputSplit[0].isEmpty()) 0 else inputSplit[0].toIntOrNull() ?: Int.MAX_VALUE
        val to = if (inputSplit[1].isEmpty()) Int.MAX_VALUE else inputSplit[1].toIntOrNull() ?: Int.MAX_VALUE

        if (from == 0 && to == Int.MAX_VALUE) return true

        val dataFrom: Int
        val dataTo: Int

        // A column with two or more values is treated as a range that must overlap the input range
        val arr = itemSearch.data.getArray(colNum)
        if (arr != null && arr.size > 1) {
            // Falls back to the text form with dashes and spaces stripped. An unparsable bound
            // rejects the item.
            dataFrom = try {
                arr[0] as Int
            } catch (e: Exception) {
                try {
                    arr.optString(0).replace("[- ]".toRegex(), "").toInt()
                } catch (e: Exception) {
                    return false
                }
            }
            dataTo = try {
                arr[1] as Int
            } catch (e: Exception) {
                try {
                    arr.optString(1).replace("[- ]".toRegex(), "").toInt()
                } catch (e: Exception) {
                    return false
                }
            }
            // Ranges overlap, e.g. data 10-20 matches input 15-30.
            return dataTo >= from && dataFrom <= to
        }
        val column = itemSearch.data.getArray(colNum)
        // A missing or empty column never matches. A single value is compared as a double.
        if (column == null || !column.isNotEmpty) return false
        val data = column.optDouble(0)
        return from <= data && data <= to
    }

}
