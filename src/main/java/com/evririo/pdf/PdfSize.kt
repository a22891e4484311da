/*
 * Page sizes as width and height pairs; DEFAULT is mutable and starts as landscape A4.
 */
package com.evririo.pdf

object PdfSize {
    val A4_PORT = Size(768f, 1024f)
    val A4_LAND = Size(1024f, 768f)

    val WIDE_PORT = Size(768f, 1365f)
    val WIDE_LAND = Size(1365f, 768f)

    var DEFAULT = A4_LAND

    data class Size(val width: Float, val height: Float)
}
