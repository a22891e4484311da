/*
 * Adds null-safe typed reads and conversions on KJsonObject. The get functions return null for a
 * null receiver or whenever the lookup or KJsonTypes conversion gives null, and the opt functions
 * replace that null with a default. String helpers parse text into an object, either strictly or
 * falling back to an empty one.
 */
@file:JvmName("KJsonObjectKt")

package com.evririo.kutils.json

// --- Getters ---

public fun KJsonObject?.getInt(name: String): Int? = this?.let { KJsonTypes.toInteger(it[name]) }
public fun KJsonObject?.getLong(name: String): Long? = this?.let { KJsonTypes.toLong(it[name]) }
public fun KJsonObject?.getDouble(name: String): Double? = this?.let { KJsonTypes.toDouble(it[name]) }
public fun KJsonObject?.getBoolean(name: String): Boolean? = this?.let { KJsonTypes.toBoolean(it[name]) }
public fun KJsonObject?.getString(name: String): String? = this?.let { KJsonTypes.toString(it[name]) }
/**
 * Lookups use the object's get, so dotted paths work here too. getObject and getArray are casts
 * that return null for any other stored type.
 */
public fun KJsonObject?.getObject(name: String): KJsonObject? = this?.get(name) as? KJsonObject
public fun KJsonObject?.getArray(name: String): KJsonArray? = this?.get(name) as? KJsonArray

public fun KJsonObject?.optInt(name: String, def: Int = 0): Int = getInt(name) ?: def
public fun KJsonObject?.optLong(name: String, def: Long = 0L): Long = getLong(name) ?: def
public fun KJsonObject?.optDouble(name: String, def: Double = 0.0): Double = getDouble(name) ?: def
public fun KJsonObject?.optBoolean(name: String, def: Boolean = false): Boolean = getBoolean(name) ?: def
public fun KJsonObject?.optString(name: String, def: String = ""): String = getString(name) ?: def
/**
 * On a miss this returns a new detached object, so writes to it never reach the receiver.
 */
public fun KJsonObject?.optObject(name: String): KJsonObject = getObject(name) ?: KJsonObject()
public fun KJsonObject?.optArray(name: String): KJsonArray = getArray(name) ?: KJsonArray()

// --- Conversion ---

/**
 * Wraps the object in a [KJsonArray].
 */
public fun KJsonObject?.toArray(): KJsonArray {
    // A null receiver gives an empty array, not an array holding an empty object.
    return this?.let { KJsonArray(listOf(it)) } ?: KJsonArray()
}

public fun KJsonObject?.orEmpty(): KJsonObject {
    return this ?: KJsonObject()
}

/**
 * Throws JSONException on malformed or non-object text.
 */
public fun String.toJson(): KJsonObject = KJsonObject(this)

// i.e. "".toJsonOrEmpty() returns an empty object instead of throwing.
public fun String.toJsonOrEmpty(): KJsonObject {
    // Catches any Exception, so malformed or non-object text gives an empty object.
    return try { KJsonObject(this) } catch(exception: Exception) { KJsonObject() }
}
