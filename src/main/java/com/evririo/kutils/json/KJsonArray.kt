package com.evririo.kutils.json

import java.io.InputStream
import kotlin.io.readText
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONTokener

/**
 * A wrapper that allows you validate and manipulate JSON arrays
 */
@Suppress("EXPERIMENTAL_API_USAGE")
class KJsonArray() : Iterable<Any> {

    /**
     * Every insert path (constructors, set, add) runs values through KJsonTypes.toKJson, so stored
     * elements are already in KJson form.
     */
    private val items = mutableListOf<Any>()

    /** Constructs a new instance by parsing the provided JSON [jsonString].  */
    constructor(jsonString: String) : this() {
        val json = JSONArray(jsonString)
        (0 until json.length()).forEach { i -> items.add(KJsonTypes.toKJson(json.get(i))) }
    }

    /** Constructs a new instance from the values in the provided [list]. */
    constructor(list: Iterable<Any?>) : this() {
        for (value in list) {
            items.add(KJsonTypes.toKJson(value))
        }
    }

    /** Constructs a new instance from the values in the provided [entries]. */
    constructor(vararg entries: Any?) : this() {
        for (value in entries) {
            items.add(KJsonTypes.toKJson(value))
        }
    }

    /**
     * Constructs a new instance by parsing the provided JSON [stream].
     */
    constructor(stream: InputStream) : this() {
        // The whole stream is read into memory as text before tokenizing. nextValue accepts any
        // JSON value, which is why the type is checked next.
        val tokener = JSONTokener(stream.bufferedReader().readText())
        val json = tokener.nextValue()
        if (json is JSONArray) {
            (0 until json.length()).forEach { i -> items.add(KJsonTypes.toKJson(json.get(i))) }
        } else {
            // A top-level value that is not an array goes to typeMismatch, and no items are added.
            KJsonTypes.typeMismatch(json, "JSONArray")
        }
    }

    /**
     * Constructs a new instance from the values in the provided [json].
     */
    constructor(json: JSONArray) : this() {
        (0 until json.length()).forEach { i -> items.add(KJsonTypes.toKJson(json.get(i))) }
    }

    /** A live list of the JSON elements in this. */
    val values: List<Any> = items

    /** Returns the value at [index], or `null` if [index] is out of bounds. */
    operator fun get(index: Int): Any? {
        // A negative index or one at or past size yields null here instead of an exception.
        return try {
            items[index]
        } catch (_: IndexOutOfBoundsException) {
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(index: Int, def: T): T {
        val value = get(index)
        // T is not reified, so this cast does no runtime check. def is returned only when the
        // element is missing (null).
        return value as? T ?: def
    }


    /**
     *  Sets the element at the given [index] of this KJsonArray list
     *  with the specified [value].
     *  @throws IndexOutOfBoundsException
     *  if the index is less than 0 or greater than or equal to [size].
     * */
    operator fun set(index: Int, value: Any) {
        // Unlike setByPath, index == size is not accepted here; use add to append.
        items[index] = KJsonTypes.toKJson(value)
    }

    /**Appends the specified element to the end of this KJsonArray. */
    fun add(element: Any) {
        items.add(KJsonTypes.toKJson(element))
    }

    fun addAll(entries: KJsonArray) {
        // Each element passes through add, so it goes through toKJson again.
        entries.forEach { add(it) }
    }

    operator fun plusAssign(value: Any) = add(value)

    fun removeAt(index: Int) = items.removeAt(index)

    /**
     * For 2..4 this removes index 4, then 3, then 2. Any index outside 0 until size throws from
     * MutableList.removeAt.
     */
    fun removeAt(indices: IntRange) {
        // highest index first, so earlier removals don't shift the rest
        for (index in indices.reversed()) {
            removeAt(index)
        }
    }

    fun remove(value: Any) = items.remove(value)

    fun removeAll(values: Iterable<Any>): Boolean = items.removeAll(values)

    fun removeAll(vararg values: Any): Boolean = items.removeAll(values)

    operator fun minusAssign(value: Any) {
        items.remove(value)
    }

    /**
     * Builds a new array with this array's elements followed by other's; neither operand is
     * modified.
     */
    operator fun plus(other: KJsonArray): KJsonArray {
        return KJsonArray().apply {
            this.addAll(this@KJsonArray)
            this.addAll(other)
        }
    }

    /**
     * Every occurrence of a value contained in other is removed, so [1, 2, 2, 3] - [2] gives [1,
     * 3].
     */
    operator fun minus(other: KJsonArray): KJsonArray {
        val filtered = KJsonArray(this)
        filtered.removeAll(other)
        return filtered
    }

    override fun iterator(): Iterator<Any> {
        return items.iterator()
    }

    /** Returns the number of elements in this array. */
    val size: Int get() = items.size

    val isEmpty get() = size == 0

    val isNotEmpty get() = size > 0

    /**
     * Returns a property delegate to access the value at [index] of this KJsonArray.
     * [default] is used when no value is stored at [index].
     */
    inline operator fun <reified T : Any> invoke(
        index: Int,
        default: T = KJsonDefaults.getImplicitDefault(T::class.java)
    ) =
        KJsonArrayProperty(this, index, default)

    override fun equals(other: Any?): Boolean {
        // Equality is order-sensitive and compares elements with their own equals.
        return (other is KJsonArray && values == other.values)
    }

    override fun hashCode(): Int {
        return values.hashCode()
    }

    override fun toString(): String {
        return KJsonTypes.toOrgJson(this).toString()
    }

    /** Returns the `indentSpaces`-space indented string of this JSON */
    fun toPrettyString(indentSpaces: Int = 4): String {
        return KJsonTypes.toOrgJson(this).toString(indentSpaces)
    }

    /**
     * Destructuring past the end yields null instead of throwing.
     */
    operator fun component1(): Any? = get(0)
    operator fun component2(): Any? = get(1)
    operator fun component3(): Any? = get(2)
    operator fun component4(): Any? = get(3)
    operator fun component5(): Any? = get(4)

    /**
     * Uses a dot-delimited [path] to retrieve a value that is nested within a child
     * KJsonArray or KJsonObject, if present at the specified location.
     *
     * @param path The dot-delimited path to the desired value.
     * @throws JSONException if a path segment is not a valid array index.
     * @return The value at the specified path, or null if not found.
     */
    fun getByPath(path: String): Any? {
        // For "2.name" the index is 2 and "name" is passed on. A non-numeric first segment throws
        // even when a value exists.
        val jsonSegment = path.substringBefore(".")
        val index = jsonSegment.toIntOrNull() ?: throw JSONException("path '${jsonSegment}' is not a valid array index")

        return if (path == jsonSegment) {
            get(index)
        } else {
            val remainingPath = path.substringAfter('.')
            // If the child is neither an object nor an array, null is returned because path
            // segments remain.
            when (val child = get(index)) {
                is KJsonObject -> child.get(remainingPath)
                is KJsonArray -> child.getByPath(remainingPath)
                else -> null
            }
        }
    }

    fun setByPath(path: String, value: Any) {
        val jsonSegment = path.substringBefore(".")
        val index = jsonSegment.toIntOrNull() ?: throw JSONException("path '${jsonSegment}' is not a valid array index")
        // index == size is allowed and appends: with size 3, index 3 adds a fourth element.
        if (index < 0 || index > size) throw JSONException("Array index out of bounds. index=$index size=$size")

        if (path == jsonSegment) { // terminal value, replace in current array
            if (index == size)
                this.add(value)
            else
                this[index] = value
            return
        } else { // need to traverse to child JSON object
            val remainingPath = path.substringAfter('.')
            val nextPathSegment = remainingPath.substringBefore('.')
            // The new child's type follows the next segment: "3.0" creates a KJsonArray, "3.name"
            // a KJsonObject.
            if (index == size) // need to create an appropriate child
                this.add(if (nextPathSegment.toIntOrNull() != null) KJsonArray() else KJsonObject())
            when (val child = this.get(index)) {
                is KJsonObject -> {
                    child.set(remainingPath, value)
                    return
                }
                is KJsonArray -> {
                    child.setByPath(remainingPath, value)
                    return
                }
                else -> throw JSONException("array contains '$jsonSegment' but it is the unexpected type ${child?.javaClass ?: "null"}")
            }
        }
    }

    /**
     * With deep, nested objects and arrays are copied recursively; otherwise elements are added as
     * they are, through add.
     */
    fun copy(deep: Boolean = true): KJsonArray {
        val copy = KJsonArray()

        for (value in this) {
            when {
                !deep -> copy.add(value)
                value is KJsonObject -> copy.add(value.copy(deep))
                value is KJsonArray -> copy.add(value.copy(deep))
                else -> copy.add(value)
            }
        }
        return copy
    }
}
