/*
 * Searches the current translation's flattened menu data as the user types, with a 300 ms debounce
 * on the main looper. Each search runs through async and posts its matches to searchResults. An
 * item matches when the lowercased query appears in its tags extra (menu items only) or in any
 * @Searchable field, found by reflection. The fields for each class are cached.
 */
package com.evririo.sales.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evririo.kutils.async
import com.evririo.kutils.json.optString
import com.evririo.sales.data.AppData
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.data.df.Searchable
import java.lang.reflect.Field

class SearchViewModel : ViewModel() {
    
    val searchResults = MutableLiveData<List<MenuItemData>>()
    var query: String = ""
        private set
    /**
     * Reflection over declaredFields runs only once per item class, and the fields are made
     * accessible at that point.
     */
    private val fieldCache = HashMap<Class<*>, List<Field>>()
    private val queryHandler = Handler(Looper.getMainLooper())
    /**
     * Reads the query property when it runs, not when posted, so the last submitted text is
     * searched.
     */
    private val queryMessage = Runnable { performSearch(query) }
    
    fun submitQuery(query: String) {
        this.query = query
        // Debounce: only search once typing pauses
        queryHandler.removeCallbacks(queryMessage)
        // Each new call cancels the pending search, so a search runs only after 300 ms with no
        // further input.
        queryHandler.postDelayed(queryMessage, 300)
    }
    
    private fun performSearch(query: String) {
        async {
            // Without a current translation nothing is posted, and the previous results stay.
            val translation = Divisions.currentTranslation() ?: return@async
            // matches lowercases only item values, so the query must already be lowercase. An
            // empty query yields no results.
            val lower = query.lowercase()
            val results =
                if (lower.isEmpty()) emptyList()
                else translation.flatData.filter { matches(lower, it) }
            // postValue is needed because this runs off the main thread.
            searchResults.postValue(results)
        }
    }
    
    internal fun matches(query: String, item: MenuItemData): Boolean {
        if (item is MenuItem) {
            val tags = item.extras.optString("tags").lowercase()
            if (tags.contains(query)) return true
        }
        val fields = fieldCache.getOrPut(item.javaClass) {
            item.javaClass.declaredFields
                .filter { it.isAnnotationPresent(Searchable::class.java) }
                .onEach { it.isAccessible = true }
        }
        fields.forEach {
            // A null field counts as an empty string, which matches only an empty query.
            val value = it.get(item)?.toString()?.lowercase() ?: ""
            if (value.contains(query)) return true
        }
        return false
    }
    
    fun getTitle(item: MenuItemData) = Divisions.getTitle(item)
    
    fun getPath(item: MenuItemData): String {
        // Returns an empty path when no translation is loaded.
        return Divisions.currentTranslation()?.let { Divisions.getItemPath(it, item) } ?: ""
    }
    
    fun getIcon(item: MenuItemData) = AppData.getSearchViewIcon(item)
}
