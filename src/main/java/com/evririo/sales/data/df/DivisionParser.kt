/*
 * Turns a menu JSON file into a list of Division objects. parseMenuJson reads the top-level array,
 * and parseDivision builds each division from its language entries. parseTranslation then
 * assembles a DivisionTranslation from a menu tree, its flattened list, search fields, search
 * index, PDF covers and filters. Keys that become typed fields are removed from a copy of the
 * source object, and the remaining keys are kept as extras. Any exception while reading or parsing
 * produces an empty list instead of a partial result.
 */
package com.evririo.sales.data.df

import android.content.ContentValues.TAG
import android.util.Log
import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.json.objects
import com.evririo.kutils.json.optArray
import com.evririo.kutils.json.optInt
import com.evririo.kutils.json.optString
import com.evririo.sales.pdf.PdfCover
import com.evririo.sales.util.ItemSearch
import com.evririo.sales.util.SearchField
import com.evririo.sales.util.SearchFieldItem
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.File

class DivisionParser {
    /**
     * Built on first use, which happens only when filters are parsed.
     */
    private val moshi by lazy { Moshi.Builder().build() }

    fun parseMenuJson(file: File): List<Division> {
        // A missing path or a directory returns an empty list without reading anything.
        if (!file.isFile) return emptyList()
        return try {
            val jsonArray = KJsonArray(file.readText())
            jsonArray.objects().map { parseDivision(it) }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to read menu json", e)
            emptyList()
        }
    }

    private fun parseDivision(json: KJsonObject): Division {
        val languages = json.optArray("languages").objects()

        return Division(
            id = json.optInt("division_id"),
            translations = languages.map {
                parseTranslation(it)
            },
            extras = json.copy(false).apply {
                removeAll("division_id", "languages")
            }
        ).also { division ->
            ContentProviders.runPostProcessors(division)
        }
    }

    private fun parseTranslation(json: KJsonObject): DivisionTranslation {
        val translation = MenuItemParser()
            .parseMenuItem(json)

        return DivisionTranslation(
            name = json.optString("division"),
            languageId = json.optInt("language_id"),
            languageCode = json.optString("language_code"),
            language = json.optString("language"),
            languageIcon = json.optString("language_icon"),
            menu = translation,
            flatData = translation.flatten(),
            searchFields = parseSearchFields(json.optArray("searchfields_items")),
            searchIndex = parseSearchIndex(json.optArray("searchindex_items")),
            pdfCovers = parsePdfCovers(json.optArray("pdf_covers")),
            filters = parseFilters(json.optArray("filters")),
            extras = json.copy(false).apply {
                // Only these keys are removed, so language_icon, pdf_covers and filters stay in
                // extras even though they are also parsed above.
                removeAll(
                    "division",
                    "language_id",
                    "language_code",
                    "language",
                    "data",
                    "searchfields_items",
                    "searchindex_items",
                )
            }
        )
    }

    /**
     * Walks the tree depth-first in pre-order, adding each item before its own children, so every
     * parent comes before its descendants.
     */
    private fun MenuItem.fillRecursive(menuItems: MutableList<MenuItemData>) {
        data.forEach { item ->
            menuItems += item
            (item as? MenuItem)?.fillRecursive(menuItems)
        }
    }
    /**
     * The list starts with the root itself. For example, a root R with children A (which holds A1)
     * and B gives R, A, A1, B.
     */
    private fun MenuItem.flatten(): List<MenuItemData> {
        val allItems: MutableList<MenuItemData> = mutableListOf()
        allItems += this
        fillRecursive(allItems)
        return allItems
    }

    private fun parseSearchFields(fields: KJsonArray): List<SearchField> {
        return fields.objects().map {
            val searchFieldType = it.optString("type")
            val itemsArray = it.optArray("items")
            // str_selection items are plain strings used as both value and title, and non-string
            // entries are dropped. id_selection items are objects carrying an id and a title. Any
            // other type gets no items.
            val items = when (searchFieldType) {
                "str_selection" -> {
                    itemsArray?.filterIsInstance<String>().orEmpty().map {
                        SearchFieldItem(
                            value = it,
                            title = it,
                        )
                    }
                }
                "id_selection" -> {
                    itemsArray.objects().map {
                        SearchFieldItem(
                            value = it.optInt("id"),
                            title = it.optString("title"),
                        )
                    }
                }
                else -> emptyList()
            }
            SearchField(
                type = searchFieldType,
                column = it.optInt("column"),
                title = it.optString("title"),
                items = items,
            )
        }
    }

    private fun parseSearchIndex(items: KJsonArray?): List<ItemSearch> {
        // Each index entry is a JSON array whose first element is the id, and the whole array is
        // kept as data. Non-array entries are dropped.
        return items?.filterIsInstance<KJsonArray>().orEmpty().map {
            ItemSearch(
                id = it.optInt(0),
                data = it,
            )
        }
    }

    private fun parsePdfCovers(items: KJsonArray?): List<PdfCover> {
        return items.objects().map { PdfCover.fromJson(it) }
    }

    private fun parseFilters(items: KJsonArray): List<DivisionFilter> {
        val type = Types.newParameterizedType(List::class.java, DivisionFilter::class.java)
        val adapter = moshi.adapter<List<DivisionFilter>>(type)
        // The array is serialized back to text and decoded by Moshi as a list of DivisionFilter. A
        // null result becomes an empty list, while malformed entries throw and are caught in
        // parseMenuJson.
        return adapter.fromJson(items.toString()).orEmpty()
    }
}
