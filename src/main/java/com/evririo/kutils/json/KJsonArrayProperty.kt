/*
 * Delegates a property to one KJsonArray index, reading the element cast unchecked to T, or
 * default when get returns null for an out-of-bounds index.
 */
package com.evririo.kutils.json

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that reads and writes the value at [index] of [json].
 */
@Deprecated("use kotlinx.serialization")
class KJsonArrayProperty<T>(
    val json: KJsonArray,
    val index: Int,
    val default: T,
) : ReadWriteProperty<Any, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return json.get(index) as T? ?: default
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        // Null removes the element, shifting later ones down one index.
        if (value == null) {
            json.removeAt(index)
        } else {
            json[index] = value
        }
    }
}
