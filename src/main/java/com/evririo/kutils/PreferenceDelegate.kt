/*
 * Backs a Kotlin property with one SharedPreferences entry. Each read goes straight to prefs, and
 * each write goes through a fresh editor that is applied at once. The read branch is picked from
 * default, the write branch from the value, so both must be one of the six listed types or an
 * IllegalArgumentException is thrown.
 */
package com.evririo.kutils

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Stores a property in [prefs] under [key], or under the property's name when [key] is null. The
 * type is taken from [default]: Int, Long, Float, Boolean, String or Set<String>.
 */
class PreferenceDelegate<T : Any>(
    val prefs: SharedPreferences,
    val key: String?,
    val default: T
) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // A null key falls back to the property's name, so a property named count is stored under
        // "count".
        val key = key ?: property.name
        return when (default) {
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is String -> prefs.getString(key, default)
            is Set<*> -> prefs.getStringSet(key, default as Set<String>)
            else -> throw IllegalArgumentException("Invalid Preferences type: ${default.javaClass}")
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val key = key ?: property.name
        val editor = prefs.edit()
        // A Set is written as a string set; its elements are cast unchecked to String.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            else -> throw IllegalArgumentException("Invalid Preferences type: ${value.javaClass}")
        }
        // apply writes to disk in the background, but the in-memory prefs change at once, so a
        // following read sees the new value.
        editor.apply()
    }
}
