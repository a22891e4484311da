/*
 * Holds a button's value, title and enabled flag; action defaults to nothing.
 */
package com.evririo.sales.util

import android.view.View

data class SearchFieldButton(
    val value: Any,
    val title: String,
    val enabled: Boolean,
    val action: (view: View) -> Unit = {}
)
