package com.evririo.sales.data.df

/** Stuff that can be viewed */
interface ContentItem : MenuItemData {
    /**
     * Both may be null, so callers must handle a missing tags string or filter list.
     */
    val tags: String?
    val filters: List<Int>?
}
