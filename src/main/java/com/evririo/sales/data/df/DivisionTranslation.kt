/*
 * Holds one language's version of a division: its menu tree, a flat item list, search data, PDF
 * covers, filters and extra JSON, with id lookups over the flat list.
 */
package com.evririo.sales.data.df

import com.evririo.kutils.json.KJsonObject
import com.evririo.sales.pdf.PdfCover
import com.evririo.sales.util.ItemSearch
import com.evririo.sales.util.SearchField

data class DivisionTranslation(
        val name: String,
        val languageId: Int,
        val languageCode: String,
        val language: String,
        val languageIcon: String,
        val menu: MenuItem,
        val flatData: List<MenuItemData>,
        val searchFields: List<SearchField>,
        val searchIndex: List<ItemSearch>,
        val pdfCovers: List<PdfCover>,
        val filters: List<DivisionFilter>,
        val extras: KJsonObject
) {

    fun getMainMenu(): MenuItem? {
        // The main menu is the last MenuItem among the root menu's direct children; null when it
        // has none.
        return menu.data.filterIsInstance<MenuItem>().lastOrNull()
    }

    inline fun <reified T : MenuItemData> findById(id: Int): T? {
        return flatData.firstOrNull { it.id == id && it is T } as? T?
    }

    fun <T : MenuItemData> findById(id: Int, type: Class<T>): T? {
        return flatData.firstOrNull { it.id == id && type.isAssignableFrom(it.javaClass) } as? T?
    }

}
