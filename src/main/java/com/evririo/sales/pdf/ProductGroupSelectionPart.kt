/*
 * Several product parts held together in a list that can be appended to.
 */
package com.evririo.sales.pdf

data class ProductGroupSelectionPart(
    val parts: ArrayList<ProductSelectionPart>,
    override val file: String
) : SelectionPart
