/*
 * Looks up values in kotlinx.serialization JSON trees with separator-delimited paths, where each
 * segment is an object key or an array index. getByPathImpl splits off the first segment, resolves
 * it with getSegmentValue and recurses on the rest, returning null when a key is missing or an
 * intermediate value is JSON null. The typed getters convert the found element and fall back to a
 * default when it is absent or cannot be converted. The jsonPrimitive and jsonArray conversions
 * still throw when the found element has a different shape, such as an object where a number was
 * asked for.
 */
package com.evririo.kutils.json

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

fun JsonObject.getByPath(
    path: String,
    pathSeparator: String = "."
): JsonElement? = getByPathImpl(this, path, pathSeparator)

fun JsonArray.getByPath(path: String, pathSeparator: String = "."): JsonElement? = getByPathImpl(this, path, pathSeparator)

/**
 * A primitive yields its content, and JSON null gives null and so the default. An object or array
 * yields its JSON text, e.g. {"a":{"b":1}} with path "a" gives {"b":1}.
 */
fun JsonObject.getStringByPath(path: String, default: String = "", pathSeparator: String = "."): String =
    this.getByPath(path, pathSeparator)?.let { if (it is JsonPrimitive) it.contentOrNull else it.toString() } ?: default

fun JsonObject.getIntByPath(path: String, defaultValue: Int = 0, pathSeparator: String = "."): Int =
    this.getByPath(path, pathSeparator)?.jsonPrimitive?.intOrNull ?: defaultValue

fun JsonObject.getLongByPath(path: String, defaultValue: Long = 0L, pathSeparator: String = "."): Long =
    this.getByPath(path, pathSeparator)?.jsonPrimitive?.longOrNull ?: defaultValue

fun JsonObject.getFloatByPath(path: String, defaultValue: Float = 0F, pathSeparator: String = "."): Float =
    this.getByPath(path, pathSeparator)?.jsonPrimitive?.floatOrNull ?: defaultValue

fun JsonObject.getDoubleByPath(path: String, defaultValue: Double = 0.0, pathSeparator: String = "."): Double =
    this.getByPath(path, pathSeparator)?.jsonPrimitive?.doubleOrNull ?: defaultValue

fun JsonObject.getBooleanByPath(path: String, defaultValue: Boolean = false, pathSeparator: String = "."): Boolean =
    this.getByPath(path, pathSeparator)?.jsonPrimitive?.booleanOrNull ?: defaultValue

fun JsonObject.getArrayByPath(path: String, pathSeparator: String = "."): JsonArray =
    this.getByPath(path, pathSeparator)?.jsonArray ?: JsonArray(emptyList())

/**
 * Returns whatever element sits at the path, not only objects; an empty object is returned only
 * when the lookup gives null.
 */
fun JsonObject.getObjectByPath(path: String, pathSeparator: String = "."): JsonElement =
    this.getByPath(path, pathSeparator) ?: JsonObject(emptyMap())

private fun getByPathImpl(element: JsonElement, path: String, pathSeparator: String): JsonElement? {

    // With an empty separator, substringBefore returns "" and substringAfter returns the whole
    // path, so the recursion would never shrink the path.
    require(pathSeparator.isNotEmpty())

    // "a.b.c" splits into segment "a" and nextPath "b.c"; "a" gives nextPath "", which ends the
    // recursion. A trailing separator, as in "a.", also ends it after "a".
    val segment = path.substringBefore(pathSeparator)
    val nextPath = path.substringAfter(pathSeparator, missingDelimiterValue = "")

    val nextElement = getSegmentValue(element, segment)

    return if (nextPath.isEmpty()) {
        nextElement
    } else {
        when (nextElement) {
            // A missing key or a JSON null partway along ends the lookup with null, but a
            // primitive partway along is an error.
            null, is JsonNull -> null
            is JsonObject, is JsonArray -> getByPathImpl(nextElement, nextPath, pathSeparator)
            is JsonPrimitive -> throw IllegalArgumentException("Element at path segment '$segment' is a primitive. Expected Object or Array to find next segment.")
        }
    }
}

private fun getSegmentValue(element: JsonElement, segment: String) = when (element) {
    is JsonObject -> element[segment]
    is JsonArray -> {
        // A segment like "x" fails require with IllegalArgumentException. A numeric index past the
        // end, e.g. "5" on a two-element array, throws IndexOutOfBoundsException from List.get
        // instead of returning null.
        val index = segment.toIntOrNull()
        require(index != null) { "Path segment '$segment' could not be used as an array index. (number expected)" }
        element[index]
    }
    else -> throw UnsupportedOperationException()
}
