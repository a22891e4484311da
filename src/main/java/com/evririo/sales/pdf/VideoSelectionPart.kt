/*
 * Describes a video selection by its file, name and thumb strings.
 */
package com.evririo.sales.pdf

data class VideoSelectionPart(
    override val file: String,
    val name: String,
    val thumb: String
) : SelectionPart
