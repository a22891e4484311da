/*
 * Pairs a sitemap menu entry with its nesting depth.
 */
package com.evririo.sales.view.dialog.search

import com.evririo.sales.data.df.MenuItem

data class SitemapItem(
        val indent: Int,
        val menuItem: MenuItem
)
