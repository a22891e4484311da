/*
 * Maps a requested Class to a JSON fallback for the property delegates: the two lookups read a
 * named or indexed value through opt* helpers, while getImplicitDefault returns a fixed zero,
 * false, empty string or new empty container; any other Class throws JSONException.
 */
package com.evririo.kutils.json

import org.json.JSONException

/**
 * A collection of defaults for the JSON property delegates
 */
object KJsonDefaults {

    @Suppress("UNCHECKED_CAST")
    fun <T> getOrImplicitDefault(json: KJsonObject, name: String, type: Class<T>): T {
        // Matching is by Class equality, so only the boxed classes from javaObjectType match the
        // numeric and boolean cases; a primitive int.class would fall to the else branch.
        return when (type) {
            Int::class.javaObjectType -> json.optInt(name)
            Long::class.javaObjectType -> json.optLong(name)
            Double::class.javaObjectType -> json.optDouble(name)
            Boolean::class.javaObjectType -> json.optBoolean(name)
            String::class.java -> json.optString(name)
            KJsonObject::class.java -> json.optObject(name)
            KJsonArray::class.java -> json.optArray(name)
            else -> throw JSONException("Invalid JSON type: $type")
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getOrImplicitDefault(json: KJsonArray, index: Int, type: Class<T>): T {
        return when (type) {
            Int::class.javaObjectType -> json.optInt(index)
            Long::class.javaObjectType -> json.optLong(index)
            Double::class.javaObjectType -> json.optDouble(index)
            Boolean::class.javaObjectType -> json.optBoolean(index)
            String::class.java -> json.optString(index)
            KJsonObject::class.java -> json.optObject(index)
            KJsonArray::class.java -> json.optArray(index)
            else -> throw JSONException("Invalid JSON type: $type")
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getImplicitDefault(type: Class<T>): T {
        return when (type) {
            Int::class.javaObjectType -> 0
            Long::class.javaObjectType -> 0L
            Double::class.javaObjectType -> 0.0
            Boolean::class.javaObjectType -> false
            String::class.java -> ""
            // Each call builds a fresh empty KJsonObject or KJsonArray, so the defaults handed out
            // are not shared instances.
            KJsonObject::class.java -> KJsonObject()
            KJsonArray::class.java -> KJsonArray()
            else -> throw JSONException("Invalid JSON type: $type")
        } as T
    }

}
