@file:JvmName("KJsonArrayKt")

package com.evririo.kutils.json

/**
 * A null receiver yields null without reading. Conversion of the element, including a missing one,
 * is left to KJsonTypes; the getters below follow the same pattern.
 */
fun KJsonArray?.getInt(index: Int): Int? {
    return if (this == null) null else KJsonTypes.toInteger(this.get(index))
}

fun KJsonArray?.getLong(index: Int): Long? {
    return if (this == null) null else KJsonTypes.toLong(this.get(index))
}

fun KJsonArray?.getDouble(index: Int): Double? {
    return if (this == null) null else KJsonTypes.toDouble(this.get(index))
}

fun KJsonArray?.getBoolean(index: Int): Boolean? {
    return if (this == null) null else KJsonTypes.toBoolean(this.get(index))
}

fun KJsonArray?.getString(index: Int): String? {
    return if (this == null) null else KJsonTypes.toString(this.get(index))
}

fun KJsonArray?.getObject(index: Int): KJsonObject? {
    return if (this == null) null else KJsonTypes.toObject(this.get(index))
}

fun KJsonArray?.getArray(index: Int): KJsonArray? {
    return if (this == null) null else KJsonTypes.toArray(this.get(index))
}

/** Return the [Int] at key [index] in this KJsonArray if it exists and is a numeric value, or return [def] */
fun KJsonArray?.optInt(index: Int, def: Int = 0): Int {
    return this.getInt(index) ?: def
}

/** Return the [Long] at key [index] in this KJsonArray if it exists and is a numeric value, or return [def] */
fun KJsonArray?.optLong(index: Int, def: Long = 0L): Long {
    return this.getLong(index) ?: def
}

/** Return the [Double] at key [index] in this KJsonArray if it exists and is a numeric value, or return [def] */
fun KJsonArray?.optDouble(index: Int, def: Double = 0.0): Double {
    return this.getDouble(index) ?: def
}

/** Return the [Boolean] at key [index] in this KJsonArray if it exists and can be read as a [Boolean], or return [def] */
fun KJsonArray?.optBoolean(index: Int, def: Boolean = false): Boolean {
    return this.getBoolean(index) ?: def
}

/** Return the [String] at key [index] in this KJsonArray if it exists and can be read as a [String], or return [def] */
fun KJsonArray?.optString(index: Int, def: String = ""): String {
    return this.getString(index) ?: def
}

/** Return the [KJsonObject] at key [index] in this KJsonArray if it exists, or return an empty KJsonObject */
fun KJsonArray?.optObject(index: Int): KJsonObject {
    // The fallback is a new object that is not attached to this array, so writes to it do not
    // change the array.
    return this.getObject(index) ?: KJsonObject()
}

/** Return the [KJsonArray] at key [index] in this KJsonArray if it exists, or return an empty KJsonArray */
fun KJsonArray?.optArray(index: Int): KJsonArray {
    // Same as optObject: the empty fallback array is detached from this array.
    return this.getArray(index) ?: KJsonArray()
}

// OTHER

/**
 * Returns itself, if not `null`, and if `null` then returns an empty KJsonArray.
 * @receiver KJsonArray? (can be `null`)
 * @return KJsonArray (not null)
 */
fun KJsonArray?.orEmpty() = this ?: KJsonArray()

/**
 * Returns a list of things in this KJsonArray that are the same type as [T]
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T> KJsonArray?.byType(): List<T> =
    this?.filterIsInstance<T>() ?: emptyList()

/**
 * Non-object elements are skipped. The result has one entry per object, null where the path is
 * absent or the value is not a T.
 */
inline fun <reified T> KJsonArray?.findAll(path: String): List<T?> =
    this.objects().map { it.get(path) as? T }

fun KJsonArray?.objects(): List<KJsonObject> =
    this?.byType<KJsonObject>() ?: emptyList()
