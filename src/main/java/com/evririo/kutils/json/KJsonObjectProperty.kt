/*
 * Delegates a property to one key of a shared KJsonObject, using the given name or else the
 * property's name.
 */
package com.evririo.kutils.json

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * By using [ReadWriteProperty.getValue] and [ReadWriteProperty.setValue].
 */
@Deprecated("use kotlinx.serialization")
public class KJsonObjectProperty<T>(public val json: KJsonObject, public val name: String?, public val default: T) : ReadWriteProperty<Any, T> {

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val propName = name ?: property.name
        // Returns default when the key is missing or holds a value that is not a T.
        return json[propName] as? T ?: default
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        val propName = name ?: property.name
        // Null removes the key, so a later read returns default.
        if(value == null) json.remove(propName) else json[propName] = value
    }
}
