/*
 * Converts DivisionFilter to and from JSON objects by hand, using Moshi's streaming reader and
 * writer. Reading stores each known key in a nullable local and builds the filter only after the
 * object ends, so key order does not matter. Writing always emits all four keys in a fixed order.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Uses Moshi to map the division filter objects.
 */
class DivisionFilterJsonAdapter(moshi: Moshi) : JsonAdapter<DivisionFilter>() {
    /**
     * selectName returns the index of a matched name in this list, so the when branches 0 to 3
     * must keep this order.
     */
    private val options = JsonReader.Options.of("id", "title", "parent_id", "systemlevel")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")

    override fun toString(): String = "GeneratedJsonAdapter(DivisionFilter)"

    override fun fromJson(reader: JsonReader): DivisionFilter {
        reader.beginObject()
        var id: Int? = null
        var title: String? = null
        var parentId: Int? = null
        var systemLevel: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any key fails at once through unexpectedNull, which
                // names both the Kotlin property and the JSON key.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title",
                    "title",
                    reader
                )
                2 -> parentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "parentId",
                    "parent_id",
                    reader
                )
                3 -> systemLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "systemLevel",
                    "systemlevel",
                    reader
                )
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name and its
                    // value must both be skipped. Unknown keys are ignored this way.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and fails through missingProperty. If a
        // key appears twice, the later value overwrites the earlier one.
        return DivisionFilter(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            parentId = parentId ?: throw Util.missingProperty("parentId", "parent_id", reader),
            systemLevel = systemLevel ?: throw Util.missingProperty(
                "systemLevel",
                "systemlevel",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: DivisionFilter?) {
        // This adapter does not write null itself; callers must wrap it with nullSafe to get null
        // output.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("parent_id")
        intAdapter.toJson(writer, value_.parentId)
        writer.name("systemlevel")
        intAdapter.toJson(writer, value_.systemLevel)
        writer.endObject()
    }

}
