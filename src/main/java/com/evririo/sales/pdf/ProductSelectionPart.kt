/*
 * Holds a product selection's header, value and image string lists.
 */
package com.evririo.sales.pdf

data class
ProductSelectionPart (
    val headers : List<String>,
    val values : List<String>,
    val images : List<String>
) : SelectionPart {
    override val file: String = ""
}
