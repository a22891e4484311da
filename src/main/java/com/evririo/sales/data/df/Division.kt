/*
 * Holds one parsed division; equality compares all fields, but the hash uses only the id.
 */
package com.evririo.sales.data.df

import com.evririo.kutils.json.KJsonObject

data class Division(
    val id: Int,
    val translations: List<DivisionTranslation>,
    val extras: KJsonObject,
) {
    override fun hashCode(): Int {
        return id * 31
    }
}
