/*
 * Keeps a JSON object as an insertion-ordered map from keys to converted values, built from pairs,
 * entries, a JSON string, a stream or an org.json JSONObject, and turned back into a JSONObject
 * for printing. Constructors and set pass each value through KJsonTypes.toKJson, while copy fills
 * the map directly. A dotted name reaches into child objects and arrays. get tries the literal key
 * first and then getByPath, while set sends any dotted name to setByPath, which creates missing
 * parents. Property delegation and the invoke helper read and write the same map under a
 * property's name.
 */
package com.evririo.kutils.json

import android.text.TextUtils
import java.io.InputStream
import kotlin.reflect.KProperty
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Ordered wrapper around a Json object.
 * Keys are [String] and values are [Any], converted through [KJsonTypes.toKJson].
 */
public class KJsonObject() : Iterable<Map.Entry<String, Any>> {

    /**
     * This is a LinkedHashMap, so iteration, printing and copies follow insertion order, and a key
     * that is set again keeps its first position. Values are non-null, so a null lookup always
     * means the key is absent.
     */
    private val values = mutableMapOf<String, Any>()

    /**
     * Later pairs with the same key overwrite earlier ones. Keys are stored literally, so a dotted
     * key is not split into a path as set would do.
     */
    public constructor(vararg entries: Pair<String, Any>) : this() {
        entries.forEach {
            values[it.first] = KJsonTypes.toKJson(it.second)
        }
    }

    /**
     * minus also uses this to clone an object. Unlike addAll, keys are stored literally without
     * path handling.
     */
    public constructor(map: Iterable<Map.Entry<String, Any>>) : this() {
        map.forEach {
            values[it.key] = KJsonTypes.toKJson(it.value)
        }
    }

    // --- i.e. "{ \"foo\": true, ... }".toJson() ---
    public constructor(jsonString: String) : this() {
        // Throws JSONException for malformed text or text whose top level is not an object.
        val json = JSONObject(jsonString)
        json.keys().forEach {
            values[it] = KJsonTypes.toKJson(json.get(it))
        }
    }

    public constructor(stream: InputStream) : this() {
        // Reads the whole stream into memory as text, and the stream is not closed here. Any
        // top-level value other than an object goes to typeMismatch.
        val value = JSONTokener(stream.bufferedReader().readText()).nextValue()
        val json = value as? JSONObject ?: KJsonTypes.typeMismatch(value, "JSONObject")
        json.keys().forEach {
            values[it] = KJsonTypes.toKJson(json.get(it))
        }
    }

    public constructor(json: JSONObject) : this() {
        json.keys().forEach {
            values[it] = KJsonTypes.toKJson(json.get(it))
        }
    }

    // --- Getters ---

    public operator fun get(name: String): Any? {
        // The literal key wins, so a stored key "a.b" is returned before the path a then b. Only
        // on a miss with a dot is the path walked, e.g. "user.name" reads "user" and then its
        // "name".
        return values[name] ?: if(name.contains('.')) getByPath(name) else null
    }

    public inline operator fun <reified T> get(name: String, def: T = KJsonDefaults.getImplicitDefault(T::class.java)): T {
        // Returns def both when the key is missing and when the stored value is not a T, e.g.
        // get<Int>("n", -1) on a string value gives -1.
        return get(name) as? T ?: def
    }

    // --- Setters ---

    public operator fun set(name: String, value: Any) {
        // support nested setting.
        if(name.contains('.'))
            // Unlike get, a dotted name is never stored as a literal key. It always becomes a
            // path, and missing parents are created.
            setByPath(name, KJsonTypes.toKJson(value))
        else
            values[name] = KJsonTypes.toKJson(value)
    }


    public fun addAll(other: Iterable<Map.Entry<String, Any>>): Unit {
        // Goes through set, so dotted keys in other are treated as paths.
        other.forEach { set(it.key, it.value) }
    }

    public operator fun plusAssign(pair: Pair<String, Any>) {
        set(pair.first, pair.second)
    }

    public operator fun plusAssign(other: Iterable<Map.Entry<String, Any>>): Unit = addAll(other)

    public operator fun plus(other: KJsonObject): KJsonObject = KJsonObject().also { obj ->
        obj.addAll(this)
        // Added second, so on a shared key other's value wins while the key keeps this object's
        // position.
        obj.addAll(other)
    }

    /**
     * Removes only a literal key, and dotted paths are not followed.
     */
    public fun remove(name: String): Any? = values.remove(name)

    public fun removeAll(vararg names: String): Unit {
        names.forEach { values.remove(it) }
    }
    public fun removeAll(names: Iterable<String>): Unit {
        names.forEach { values.remove(it) }
    }

    /**
     * Clones through the Iterable constructor, then drops every key of other whatever its value.
     */
    public operator fun minus(other: KJsonObject): KJsonObject = KJsonObject(this).apply { removeAll(other.keys()) }
    public operator fun minus(keys: Iterable<String>): KJsonObject = KJsonObject(this).apply { removeAll(keys) }

    public operator fun minusAssign(name: String) {
        values.remove(name)
    }

    public operator fun minusAssign(names: Iterable<String>) {
        names.forEach { values.remove(it) }
    }

    public operator fun minusAssign(names: Array<String>) {
        names.forEach { values.remove(it) }
    }


    // --- Access ---

    override fun iterator(): Iterator<Map.Entry<String, Any>> {
        return values.iterator()
    }

    public fun keys(): Iterable<String> = values.keys
    public fun values(): Iterable<Any> = values.values
    public fun entries(): Iterable<Map.Entry<String, Any>> = values.entries

    // --- Features ---

    override fun equals(other: Any?): Boolean {
        // Map equality ignores entry order, so objects holding the same entries in a different
        // order are equal.
        return other is KJsonObject && values == other.values
    }

    override fun hashCode(): Int = values.hashCode()

    override fun toString(): String = KJsonTypes.toOrgJson(this).toString()

    /**
     * Returns a pretty-printed string with the specified indentation.
     * i.e. "{\n 'foo': 'bar'\n }"
     */
    public fun toPrettyString(indentSpaces: Int = 4): String = KJsonTypes.toOrgJson(this).toString(indentSpaces)

    // --- Delegation ---

    public inline operator fun <reified T> getValue(thisRef: Any?, property: KProperty<*>): T {
        return KJsonDefaults.getOrImplicitDefault(this, property.name, T::class.java)
    }

    public inline operator fun <T> setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Null removes the key because the map cannot hold null values.
        if(value == null) remove(property.name) else set(property.name, value)
    }

    /**
     * By using [ReadWriteProperty.getValue] and [ReadWriteProperty.setValue].
     * `val thing: String by kJsonObject()`
     */
    public inline operator fun <reified T : Any> invoke(name: String? = null, default: T = KJsonDefaults.getImplicitDefault(T::class.java)): KJsonObjectProperty<T> {
        // A null name makes the delegate use the property's own name.
        return KJsonObjectProperty(this, name, default)
    }

    // --- Functions ---

    public operator fun contains(name: String): Boolean = values.contains(name)

    /**
     * Convert to a [JSONObject].
     */
    public fun toOrgJson(): JSONObject {
        return KJsonTypes.toOrgJson(this)
    }

    // --- Properties ---

    public val size: Int get() = values.size
    public val isEmpty: Boolean get() = size == 0
    public val isNotEmpty: Boolean get() = size > 0


    // --- Private ---

    // Allow getting a child object or array property through a dot-separated propName.
    private fun getByPath(path: String): Any? {
        // Recurses through get, so each step repeats the literal-then-path lookup. For example,
        // "a.b.c" reads "a" and then asks that child for "b.c".
        var value = get(path.substringBefore("."))
        val remainder = path.substringAfter('.')
        // A missing value or any scalar at the first segment yields null.
        when(value) {
            is KJsonObject -> {
                value = value[remainder]
            }
            is KJsonArray -> {
                value = value.getByPath(remainder)
            }
            else -> { value = null }
        }
        return value
    }

    // Allow setting a child object or array property through a dot-separated propName.
    private fun setByPath(path: String, value: Any) {
        // Only the first segment is handled here, and the rest of the path goes down to the child.
        val key = path.substringBefore(".")
        // Define object/array when setting children if not defined already.
        if(!contains(key)) {
            // A missing key gets an array when its child segment is all digits, else an object;
            // e.g. "list.0.x" creates list as an array.
            if(TextUtils.isDigitsOnly(path.substringAfter('.').substringBefore('.'))) {
                set(key, KJsonArray())
            } else {
                set(key, KJsonObject())
            }
        }
        // Throws JSONException when the first segment already holds a scalar, so set("a.b", 1)
        // fails if "a" is a number.
        when(val existing = get(key)) {
            is KJsonObject -> {
                val remainder = path.substringAfter('.')
                existing[remainder] = value
            }
            is KJsonArray -> {
                val remainder = path.substringAfter('.')
                existing.setByPath(remainder, value)
            }
            else -> { throw JSONException("object contains '$key' but it is the unexpected type ${existing?.let { it::class.java }}") }
        }
    }

    /**
     * Copy the object, optionally only the given [names]. Default is a deep copy.
     */
    public fun copy(deep: Boolean = true, vararg names: String): KJsonObject {
        // Because names follows deep, a caller must pass deep positionally to filter, e.g.
        // copy(false, "id") gives a shallow copy holding only id.
        val copy = KJsonObject()
        // names filters only top-level keys, and nested children are copied whole. Entries go
        // straight into copy.values, skipping set and toKJson, so dotted keys stay literal.
        forEach { (key, value) ->
            when {
                // Skip unwanted props.
                names.isNotEmpty() && !names.contains(key) -> {
                    // Skip.
                }
                // Create copies of children.
                deep -> {
                    when (value) {
                        is KJsonObject -> {
                            copy.values[key] = value.copy(deep)
                        }
                        is KJsonArray -> {
                            copy.values[key] = value.copy(deep)
                        }
                        else -> {
                            copy.values[key] = value
                        }
                    }
                }
                // Leave references as is.
                else -> {
                    // A shallow copy shares child objects and arrays with the original, so later
                    // edits to them show in both.
                    copy.values[key] = value
                }
            }
        }
        return copy
    }
}
