/*
 * Lets Moshi read and write KJsonObject and KJsonArray by returning one shared adapter for each of
 * those exact types. Reading goes through readJsonValue into plain maps and lists, which are then
 * wrapped; parse failures are logged and yield null rather than throwing. Writing walks the
 * entries or elements and passes each value through writeValue, which calls back into the same
 * adapters for nested objects and arrays.
 */
package com.evririo.sales.data.moshi

import android.util.Log

import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.KJsonObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Type

class KJsonAdapterFactory : JsonAdapter.Factory {

    private val objectAdapter = KObjectAdapter();
    private val arrayAdapter = KArrayAdapter();

    /**
     * Matches by exact class equality, so subclasses and other types get null, letting Moshi try
     * other factories; annotations are ignored.
     */
    override fun create(type: Type, annotations: Set<Annotation?>, moshi: Moshi): JsonAdapter<*>? {
        return when {
            type == KJsonObject::class.java -> objectAdapter
            type == KJsonArray::class.java -> arrayAdapter
            else -> null
        }
    }

    /**
     * Dispatches on runtime type, and nested KJsonObject or KJsonArray values reuse the factory's
     * adapters, so writing recurses to any depth.
     */
    private fun writeValue(writer : JsonWriter, value : Any?) {
        when(value) {
            null -> writer.nullValue()
            is String -> writer.value(value)
            is Int -> writer.value(value)
            is Long -> writer.value(value)
            is Boolean -> writer.value(value)
            is Float -> writer.value(value)
            is Number -> writer.value(value)
            is KJsonObject -> objectAdapter.toJson(writer, value)
            is KJsonArray -> arrayAdapter.toJson(writer, value)
        }
    }

    private inner class KObjectAdapter : JsonAdapter<KJsonObject>() {
        override fun fromJson(reader: JsonReader): KJsonObject? {
            try {
                val json: Any? = reader.readJsonValue()
                // A top-level value that is not a JSON object, such as an array or string, falls
                // through and returns null.
                if (json is Map<*, *>) {
                    return KJsonObject(json.entries as Iterable<Map.Entry<String, Any>>)
                }
            } catch (e: JsonDataException) {
                Log.e(javaClass.simpleName, "Failed to parse json", e)
            } catch (e: IllegalStateException) {
                Log.e(javaClass.simpleName, "Failed to parse json", e)
            }
            return null
        }

        override fun toJson(writer: JsonWriter, json: KJsonObject?) {
            // A null object is written as JSON null instead of an empty object.
            if (json == null) { writer.nullValue(); return }
            json.let {
                writer.beginObject()
                for ((key, value) in it) {
                    writer.name(key)
                    writeValue(writer, value)
                }
                writer.endObject()
            }
        }
    }

    private inner class KArrayAdapter : JsonAdapter<KJsonArray>() {
        override fun fromJson(reader: JsonReader): KJsonArray? {
            try {
                val json: Any? = reader.readJsonValue()
                if (json is List<*>) {
                    return KJsonArray(json)
                }
            } catch (e: JsonDataException) {
                Log.e(javaClass.simpleName, "Failed to parse json", e)
            } catch (e: IllegalStateException) {
                Log.e(javaClass.simpleName, "Failed to parse json", e)
            }
            return null
        }

        override fun toJson(writer: JsonWriter, json: KJsonArray?) {
            if (json == null) { writer.nullValue(); return }
            json?.let {
                writer.beginArray()
                // Elements are written in the array's iteration order.
                for (value in json) {
                    writeValue(writer, value)
                }
                writer.endArray()
            }
        }
    }

}
