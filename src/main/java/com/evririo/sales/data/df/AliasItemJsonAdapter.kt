/*
 * Converts AliasItem to and from JSON with Moshi, mapping alias_id, tags, filters and content_type
 * through one delegate adapter per property type. Reading gathers fields into locals, then builds
 * the item, failing on a null or absent id or content type; target is never read or written.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class AliasItemJsonAdapter(moshi: Moshi) : JsonAdapter<AliasItem>() {

    /**
     * Order matters: selectName returns the position of the matched name in this list, and the
     * when branches in fromJson rely on it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("alias_id", "tags", "filters", "content_type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "tags")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "filters")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "targetContentType")

    override fun fromJson(reader: JsonReader): AliasItem {
        var id: Int? = null
        var tags: String? = null
        var filters: List<Int>? = null
        var targetContentType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for alias_id throws here at once, while a key that never appears is
                // caught later when the item is built.
                0 -> id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "alias_id", reader)
                1 -> tags = nullableStringAdapter.fromJson(reader)
                2 -> filters = nullableListOfIntAdapter.fromJson(reader)
                3 -> targetContentType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("targetContentType", "content_type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader on the next name, so the loop
                    // can continue.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing tags or filters stay null; if a key repeats, its last value wins.
        return AliasItem(
            id = id ?: throw Util.missingProperty("id", "alias_id", reader),
            tags = tags,
            filters = filters,
            targetContentType = targetContentType ?: throw
                    Util.missingProperty("targetContentType", "content_type", reader)
        )
    }

    /**
     * Writes the four keys in a fixed order; a null AliasItem throws, so callers needing null
     * output must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: AliasItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("alias_id")
        intAdapter.toJson(writer, value_.id)
        writer.name("tags")
        nullableStringAdapter.toJson(writer, value_.tags)
        writer.name("filters")
        nullableListOfIntAdapter.toJson(writer, value_.filters)
        writer.name("content_type")
        stringAdapter.toJson(writer, value_.targetContentType)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 31 fits the fixed text GeneratedJsonAdapter(AliasItem) exactly.
        val sb = StringBuilder(31)
        sb.append("GeneratedJsonAdapter(").append("AliasItem").append(')')
        return sb.toString()
    }
}
