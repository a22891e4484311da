/*
 * Converts NoteInfo to and from a JSON object with the keys id, title, createDate and modDate.
 * Strings go through Moshi's String adapter and dates through the Moshi instance's Date adapter.
 * Reading accepts the keys in any order and skips unknown ones, but throws JsonDataException for
 * any of the four that is null or absent.
 */
package com.evririo.sales.data.notes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class NoteInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NoteInfo>() {

    /**
     * Index order here must match the selectName branches below: "id" is 0 through "modDate" at 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "createDate",
        "modDate")

    /**
     * Shared by id and title, just as dateAdapter serves both date fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Dates are read and written by the IsoDateAdapter registered on the Moshi instance.
     */
    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "createDate")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("NoteInfo").append(')')
    }

    /**
     * With a repeated key the last value wins, since each branch overwrites its variable; for
     * example {"id":"a","id":"b",...} yields id "b".
     */
    override fun fromJson(reader: JsonReader): NoteInfo {
        var id: String? = null
        var title: String? = null
        var createDate: Date? = null
        var modDate: Date? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other name.
            when (reader.selectName(options)) {
                // An explicit null fails here; an absent key fails after the loop with
                // missingProperty instead.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> createDate = dateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("createDate", "createDate", reader)
                3 -> modDate = dateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("modDate", "modDate", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue passes over a nested object or array as a whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No parameter has a default, so the primary constructor is always called directly.
        return NoteInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            createDate = createDate ?: throw Util.missingProperty("createDate", "createDate", reader),
            modDate = modDate ?: throw Util.missingProperty("modDate", "modDate", reader)
        )
    }

    /**
     * Keys are always written in the order id, title, createDate, modDate, whatever order they
     * were read in.
     */
    override fun toJson(writer: JsonWriter, value_: NoteInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("createDate")
        dateAdapter.toJson(writer, value_.createDate)
        writer.name("modDate")
        dateAdapter.toJson(writer, value_.modDate)
        writer.endObject()
    }
}
