/*
 * Maps a SearchField type to a predicate over the field's column. Unrecognized types are logged
 * and give null.
 */
@file:JvmName("PredicateFilterKt")

package com.evririo.sales.util

import android.util.Log

fun createPredicate(field: SearchField): SearchPredicate? {
    return when (field.type) {
        "id_selection", "str_selection" -> CheckboxPredicate(field.column)
        "text" -> TextPredicate(field.column)
        "range", "date_range" -> IntRangePredicate(field.column)
        else -> null.also {
            Log.e("ContentValues", "Unknown predicate type ${field.type}")
        }
    }
}
