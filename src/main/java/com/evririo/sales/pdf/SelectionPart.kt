/*
 * Common type for selection parts, each exposing a file string.
 */
package com.evririo.sales.pdf

interface SelectionPart {
    val file: String
}
