/*
 * A selectable image part, compared by its file and name.
 */
package com.evririo.sales.pdf

data class ImageSelectionPart(override val file: String, val name: String) : SelectionPart
