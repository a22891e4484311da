/*
 * Converts VideoItem to and from JSON objects by sending each key to a Moshi adapter for its type.
 * Reading collects the fields into nullable locals and records in a bit mask whether thumb was
 * present. It then calls the primary constructor directly, or, when thumb is absent, calls the
 * defaulting constructor, which is found once by reflection and cached. Writing emits all six keys
 * in a fixed order, including nulls for tags and filters.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VideoItem>() {
  /**
   * The position of each name here is the branch number in fromJson's when, so reordering the
   * names would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("video_id", "tags", "filters",
      "name", "file", "thumb")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tags")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "filters")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Volatile makes a constructor found on one thread visible to the others; concurrent first reads
   * may each repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<VideoItem>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("VideoItem").append(')') }

  override fun fromJson(reader: JsonReader): VideoItem {
    var id: Int? = null
    var tags: String? = null
    var filters: List<Int>? = null
    var name: String? = null
    var file: String? = null
    var thumb: String? = null
    // A set bit marks a parameter left to its default; only bit 5 (0x20, thumb) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for id, name, file or thumb fails at once, while tags and filters accept
        // null.
        0 -> id = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "video_id", reader)
        1 -> tags = nullableStringAdapter.fromJson(reader)
        2 -> filters = nullableListOfIntAdapter.fromJson(reader)
        3 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        4 -> file = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("file_", "file", reader)
        5 -> {
          thumb = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("thumb", "thumb", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
      }
    }
    reader.endObject()
    // If thumb was read, mask0 is -1 and ~0x20, which equals ~0x20, so no default is needed and
    // the plain constructor runs.
    if (mask0 == 0x00000020.inv()) {
      @Suppress("UNCHECKED_CAST")
      return VideoItem(
        id = id ?: throw Util.missingProperty("id", "video_id", reader),
        tags = tags,
        filters = filters,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        file = file ?: throw Util.missingProperty("file_", "file", reader),
        thumb = thumb as String
      )
    }
    // The signature is the six property types plus an int mask and a marker, which matches the
    // constructor Kotlin emits for default arguments; the mask tells it to fill thumb with "".
    val localConstructor: Constructor<VideoItem> = this.constructorRef ?:
        VideoItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, List::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // A missing required key is reported only here, after the whole object has been consumed.
    return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "video_id", reader),
      tags,
      filters,
      name ?: throw Util.missingProperty("name", "name", reader),
      file ?: throw Util.missingProperty("file_", "file", reader),
      thumb,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: VideoItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("video_id")
    intAdapter.toJson(writer, value_.id)
    writer.name("tags")
    nullableStringAdapter.toJson(writer, value_.tags)
    writer.name("filters")
    nullableListOfIntAdapter.toJson(writer, value_.filters)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("file")
    stringAdapter.toJson(writer, value_.file)
    writer.name("thumb")
    stringAdapter.toJson(writer, value_.thumb)
    writer.endObject()
  }
}
