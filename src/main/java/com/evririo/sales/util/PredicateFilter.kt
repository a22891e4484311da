/*
 * An android.widget.Filter whose constraint is a JSON array of text inputs, one per predicate,
 * matched by position. performFiltering keeps an item only when every predicate accepts it. A null
 * constraint, unparsable JSON or an array shorter than the predicate list returns every item
 * instead. publishResults passes the resulting list to the listener.
 */
package com.evririo.sales.util

import android.util.Log
import android.widget.Filter

import java.util.ArrayList
import java.util.Collections

import org.json.JSONArray
import org.json.JSONException

class PredicateFilter(
        items: List<ItemSearch>,
        private val listener: OnFilterResultListener,
        private val predicates: List<SearchPredicate>
) : Filter() {

    /**
     * A read-only view of the passed list. Each run filters this and never changes it.
     */
    private val originalItems: List<ItemSearch> = Collections.unmodifiableList(items)

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        if (constraint == null) return returnAll()
        try {
            val inputArray = JSONArray(constraint.toString())
            // Extra entries beyond the predicate count are ignored, while a short array is thrown
            // as an error so the catch falls back to all items. For example, two predicates with
            // ["a"] return everything.
            if (inputArray.length() < predicates.size) {
                throw JSONException("constraint size does not match predicate amount. constraint = " +
                        "$constraint predicates: ${predicates.size}")
            }
            return FilterResults().apply {
                val resultList = originalItems.size.let { ArrayList<ItemSearch>(it) }
                originalItems.forEach { item ->
                    var accepted = true
                    predicates.forEachIndexed { index, predicate ->
                        predicate.setTextInput(inputArray.optString(index))
                        if (!predicate.apply(item)) {
                            accepted = false
                            // Leaves this item's lambda, so the remaining predicates are skipped
                            // and the item is not added.
                            return@forEach
                        }
                    }
                    if (accepted) resultList += item
                }
                values = resultList
                @Suppress("DEPRECATION")
                count = resultList.size
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Error parsing filter input", e)
        }
        return returnAll()
    }
    /**
     * Copies the originals into a new list, so the listener never receives the backing list
     * itself.
     */
    private fun returnAll(): FilterResults = FilterResults().also {
        @Suppress("DEPRECATION")
        it.values = ArrayList<ItemSearch>(originalItems)
        @Suppress("DEPRECATION")
        it.count = originalItems.size
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults) {
        results.values?.let { listener.onSearchResult(it as List<ItemSearch>) }
    }

    companion object {
        private val TAG = "PredicateFilter"
    }
}
