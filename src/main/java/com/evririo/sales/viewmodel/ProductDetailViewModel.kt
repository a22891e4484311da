/*
 * Links a menu item's products to the shared PDF selection and prepares product details for
 * display. Header titles come from the menu item's JSON extras, parsed with Moshi. Those titles,
 * plus the product's header values and image files, make up the selection part used to both set
 * and query selection. Detail entries are also grouped into rows of one or two.
 */
package com.evririo.sales.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import com.evririo.kutils.json.optArray
import com.evririo.sales.data.df.ItemHeader
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.ProductItem
import com.evririo.sales.data.moshi.KJsonAdapterFactory
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.pdf.ProductSelectionPart
import com.evririo.sales.view.fragment.product.ProductsDetail
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProductDetailViewModel : ViewModel() {
    
    private val moshi = Moshi.Builder().add(KJsonAdapterFactory()).build()
    
    fun setProductSelected(menuItem: MenuItem, item: ProductItem, selected: Boolean) {
        PdfSelection.setSelected(item.toSelection(menuItem), selected)
    }
    
    fun isProductSelected(menuItem: MenuItem, item: ProductItem): Boolean = PdfSelection.isSelected(item.toSelection(menuItem))

    fun getHeaders(item: MenuItem): List<ItemHeader> {
        val type = Types.newParameterizedType(List::class.java, ItemHeader::class.java)
        return try {
            // The "headers" array is turned back into a JSON string so Moshi can parse it into
            // typed headers. A null parse result becomes an empty list.
            moshi.adapter<List<ItemHeader>>(type).fromJson(item.extras.optArray("headers").toString()) ?: emptyList()
        } catch (e: Exception) {
            // Any parse failure is logged and treated as having no headers, so selection still
            // works with empty start text.
            Log.e(javaClass.simpleName, "Exception parsing moshi: ", e)
            emptyList()
        }
    }

    /**
     * Setting and querying selection both build the part through this method, so a product is
     * found again only if its headers, values and images are unchanged. Start text holds the menu
     * item's header titles, and end text holds each value row joined by spaces.
     */
    fun ProductItem.toSelection(menuItem: MenuItem): ProductSelectionPart {
        val headers = getHeaders(menuItem)
        val startText = headers.map { it.title }
        val endText = headerValues.map { it.joinToString(" ") }
        val images = images.map { it.file }
        return ProductSelectionPart(startText, endText, images)
    }

    /**
     * Description lengths 50, 300, 80, 90, 10 give the groups [50], [300], [80, 90], [10].
     */
    fun groupMenuItems(list: List<ProductsDetail>): List<List<ProductsDetail>> {
        val lists = mutableListOf<List<ProductsDetail>>()
        var current = mutableListOf<ProductsDetail>()
        
        fun finishArray() {
            lists.add(current)
            current = mutableListOf()
        }
        
        // Items with a long description get a group of their own, others are paired
        for (item in list) {
            if (item.description.length > 200) {
                // A pending short item is closed into its own group first, so the long item is
                // never paired.
                if (current.isNotEmpty()) {
                    finishArray()
                }
                current.add(item)
                finishArray()
            } else {
                current.add(item)
                if (current.size >= 2) {
                    finishArray()
                }
            }
        }
        
        // An odd short item left at the end forms its own group.
        if (current.isNotEmpty()) {
            finishArray()
        }
        
        return lists
    }
}
