/*
 * Converts ItemHeader to and from a JSON object whose keys match its property names. Reading
 * gathers each known key into a nullable local through shared int, string and boolean adapters and
 * skips unknown keys. It builds the item only once the object closes. Writing emits all five keys
 * in declaration order. No field has a fallback, so every key is required.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ClassName")
internal class ItemHeaderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ItemHeader>() {
  /**
   * selectName returns a key's position in this list, and the when branches 0 to 4 rely on it;
   * title and type share stringAdapter, and both flags share booleanAdapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "type", "searchable",
      "display")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "title")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "searchable")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ItemHeader").append(')')
  }

  override fun fromJson(reader: JsonReader): ItemHeader {
    // Locals start null so that an absent key can be told apart from a read value once the object
    // closes.
    var id: Int? = null
    var title: String? = null
    var type: String? = null
    var searchable: Boolean? = null
    var display: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For a repeated key the last value wins; unknown keys are skipped whole, including nested
      // objects or arrays.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          val value = intAdapter.fromJson(reader)
          // An explicit null fails here through unexpectedNull, which names both the property and
          // the JSON key.
          if (value != null) {
            id = value
          } else {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          val value = stringAdapter.fromJson(reader)
          if (value != null) {
            title = value
          } else {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        2 -> {
          val value = stringAdapter.fromJson(reader)
          if (value != null) {
            type = value
          } else {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        3 -> {
          val value = booleanAdapter.fromJson(reader)
          if (value != null) {
            searchable = value
          } else {
            throw Util.unexpectedNull("searchable", "searchable", reader)
          }
        }
        4 -> {
          val value = booleanAdapter.fromJson(reader)
          if (value != null) {
            display = value
          } else {
            throw Util.unexpectedNull("display", "display", reader)
          }
        }
      }
    }
    reader.endObject()
    // Any key still missing raises missingProperty, checked in argument order; for example,
    // {"id":1,"title":"a"} fails on type, the first null local reached.
    return ItemHeader(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        searchable = searchable ?: throw Util.missingProperty("searchable", "searchable", reader),
        display = display ?: throw Util.missingProperty("display", "display", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ItemHeader?) {
    // Null input throws; callers writing nullable headers need nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("searchable")
    booleanAdapter.toJson(writer, value_.searchable)
    writer.name("display")
    booleanAdapter.toJson(writer, value_.display)
    writer.endObject()
  }
}
