/*
 * Converts MessageItem objects to and from JSON objects with the keys id, title, body and date,
 * streaming field by field through a Moshi JsonReader or JsonWriter. The options table is built
 * once and maps each known key to an index that fromJson switches on. The Long and String adapters
 * obtained from the Moshi instance decode or encode each value. Reading collects fields into
 * nullable locals and builds the item only after the object closes, so key order in the input does
 * not matter.
 */
package com.evririo.sales.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Json Adapter for [MessageItem], reading objects like:
 *   "notifications": [
 *     {
 *       "id": 0,
 *       "title": "string",
 *       "body": "string",
 *       "date": "string"
 *     }
 *   ]
 */
class MessageItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MessageItem>() {
  /**
   * Index order here must match the when branches in fromJson, so 0 is id and 3 is date.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "body", "date")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("MessageItem").append(')')
  }

  override fun fromJson(reader: JsonReader): MessageItem {
      var id: Long? = null
      var title: String? = null
      var body: String? = null
      var date: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
          // selectName returns -1 for any key not in options, and a key that appears twice simply
          // overwrites the earlier value.
          when (reader.selectName(options)) {
              0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                      reader)
              1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                      "title", reader)
              2 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
                      reader)
              3 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date",
                      reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Any key absent from the object, for example an item without "date", makes this throw
      // instead of using a default.
      return MessageItem(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          body = body ?: throw Util.missingProperty("body", "body", reader),
          date = date ?: throw Util.missingProperty("date", "date", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: MessageItem?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      longAdapter.toJson(writer, value_.id)
      writer.name("title")
      stringAdapter.toJson(writer, value_.title)
      writer.name("body")
      stringAdapter.toJson(writer, value_.body)
      writer.name("date")
      stringAdapter.toJson(writer, value_.date)
      writer.endObject()
  }
}
