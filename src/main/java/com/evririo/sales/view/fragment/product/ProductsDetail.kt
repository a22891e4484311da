/*
 * Holds one pair of header and description texts.
 */
package com.evririo.sales.view.fragment.product

data class ProductsDetail(
    val header: String,
    val description: String,)
