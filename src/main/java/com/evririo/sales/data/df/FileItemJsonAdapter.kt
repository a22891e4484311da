/*
 * Converts FileItem to and from JSON through Moshi. fromJson collects keys in any order into
 * nullable locals and builds the item only after endObject, so a missing or null required field
 * throws with both the property name and the JSON key named. toJson writes all six keys in one
 * fixed order.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FileItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FileItem>() {
  /**
   * Index order here must match the when branches in fromJson: position 0 is "file_id" and 5 is
   * "mimetype".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("file_id", "tags", "filters",
      "name", "file", "mimetype")

  /**
   * Looked up once when this adapter is built and reused for every read and write.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "tags")

  /**
   * Elements use the boxed Integer type, since a Java List cannot hold primitive ints.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter<List<Int>?>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "filters")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("FileItem").append(')') }

  override fun fromJson(reader: JsonReader): FileItem {
    var id: Int? = null
    var tags: String? = null
    var filters: List<Int>? = null
    var name: String? = null
    var file: String? = null
    var mimetype: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the key in options, or -1 for a key not listed there.
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null for file_id throws at once rather than waiting for the
            // missing-property check.
            id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "file_id", reader)
        }
        1 -> {
            tags = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
            filters = nullableListOfIntAdapter.fromJson(reader)
        }
        3 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        4 -> {
            file = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("file_", "file", reader)
        }
        5 -> {
            mimetype = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mimetype",
                  "mimetype", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Without skipValue the unknown key's value would be read as the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A duplicate key keeps its last value; a required key never seen throws here.
    return FileItem(
        id = id ?: throw Util.missingProperty("id", "file_id", reader),
        tags = tags,
        filters = filters,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        file = file ?: throw Util.missingProperty("file_", "file", reader),
        mimetype = mimetype ?: throw Util.missingProperty("mimetype", "mimetype", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FileItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null tags or filters are handed to their nullable adapters rather than skipped.
    writer.name("file_id")
    intAdapter.toJson(writer, value_.id)
    writer.name("tags")
    nullableStringAdapter.toJson(writer, value_.tags)
    writer.name("filters")
    nullableListOfIntAdapter.toJson(writer, value_.filters)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("file")
    stringAdapter.toJson(writer, value_.file)
    writer.name("mimetype")
    stringAdapter.toJson(writer, value_.mimetype)
    writer.endObject()
  }
}
