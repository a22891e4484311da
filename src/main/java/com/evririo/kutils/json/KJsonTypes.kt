package com.evririo.kutils.json

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Conversions between plain values, org.json types and the KJson types. The number, boolean and
 * string conversions follow org.json's lenient rules: numbers and numeric strings convert, and
 * anything else, including JSON null, gives null.
 */
object KJsonTypes {

    /**
     * Brings a value into the form KJsonObject and KJsonArray store: org.json objects, maps,
     * collections and arrays become KJson objects and arrays, null becomes [JSONObject.NULL], and
     * other values are kept.
     */
    fun toKJson(value: Any?): Any {
        return when (value) {
            null -> JSONObject.NULL
            is KJsonObject, is KJsonArray -> value
            is JSONObject -> KJsonObject(value)
            is JSONArray -> KJsonArray(value)
            is Map<*, *> -> KJsonObject(*value.map { (key, child) -> key.toString() to toKJson(child) }.toTypedArray())
            is Iterable<*> -> KJsonArray(value)
            is Array<*> -> KJsonArray(value.asIterable())
            else -> value
        }
    }

    /** Converts recursively to a [JSONObject]. */
    fun toOrgJson(json: KJsonObject): JSONObject {
        val result = JSONObject()
        json.forEach { (key, value) -> result.put(key, toOrgJsonValue(value)) }
        return result
    }

    /** Converts recursively to a [JSONArray]. */
    fun toOrgJson(json: KJsonArray): JSONArray {
        val result = JSONArray()
        json.forEach { result.put(toOrgJsonValue(it)) }
        return result
    }

    private fun toOrgJsonValue(value: Any): Any =
        when (value) {
            is KJsonObject -> toOrgJson(value)
            is KJsonArray -> toOrgJson(value)
            else -> value
        }

    fun toInteger(value: Any?): Int? =
        when (value) {
            is Int -> value
            is Number -> value.toInt()
            // "12.7" gives 12, as toInt truncates.
            is String -> value.toDoubleOrNull()?.toInt()
            else -> null
        }

    fun toLong(value: Any?): Long? =
        when (value) {
            is Long -> value
            is Number -> value.toLong()
            is String -> value.toDoubleOrNull()?.toLong()
            else -> null
        }

    fun toDouble(value: Any?): Double? =
        when (value) {
            is Double -> value
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull()
            else -> null
        }

    /** Booleans, and the strings "true" and "false" in any case. */
    fun toBoolean(value: Any?): Boolean? =
        when (value) {
            is Boolean -> value
            is String -> when {
                value.equals("true", ignoreCase = true) -> true
                value.equals("false", ignoreCase = true) -> false
                else -> null
            }
            else -> null
        }

    /** Strings as they are, other values as their text (objects and arrays as JSON). */
    fun toString(value: Any?): String? =
        when (value) {
            is String -> value
            null, JSONObject.NULL -> null
            else -> value.toString()
        }

    fun toObject(value: Any?): KJsonObject? = value as? KJsonObject

    fun toArray(value: Any?): KJsonArray? = value as? KJsonArray

    /** Throws for a value that is not of [requiredType]. */
    fun typeMismatch(value: Any?, requiredType: String): Nothing {
        if (value == null) throw JSONException("Value is null.")
        throw JSONException("Value $value of type ${value.javaClass.name} cannot be converted to $requiredType")
    }
}
