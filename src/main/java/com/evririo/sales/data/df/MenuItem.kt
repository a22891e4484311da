/*
 * Describes a menu node with a content type, background, child entries and extra JSON, and is
 * itself a MenuItemData so menus nest.
 */
package com.evririo.sales.data.df

import com.evririo.kutils.json.KJsonObject

data class MenuItem(
	override val id: Int,
	val contentType: String,
	val parentId: Int,
	@Searchable(true) val title: String,
	val background: String,
	val data: List<MenuItemData>,
	val extras: KJsonObject,
	@Searchable val description: String = ""
) : MenuItemData {
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString.
     */
    var parent: MenuItem? = null

    inline fun <reified T : MenuItemData> dataByType(): List<T> = data.filterIsInstance<T>()
}
