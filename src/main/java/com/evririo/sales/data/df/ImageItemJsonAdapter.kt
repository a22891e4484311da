/*
 * Converts ImageItem to and from a JSON object whose keys are snake_case names such as image_id
 * and image_web. Reading matches each key against options and hands its value to one of the
 * per-type adapters. It also records in mask0 which of private and image_web were seen. That mask
 * then chooses between a direct constructor call and a cached reflective call to the defaults
 * constructor. Writing emits all seven keys in a fixed order.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName")
internal class ImageItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ImageItem>() {
  /**
   * selectName returns a key's position in this list, so the when branches 0 to 6 must stay in the
   * same order as these names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image_id", "tags", "filters",
      "name", "file", "private", "image_web")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "tags")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter<List<Int>?>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "filters")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "name")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "private")

  @Volatile
  private var constructorRef: Constructor<ImageItem>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ImageItem").append(')')
  }

  override fun fromJson(reader: JsonReader): ImageItem {
    // A set bit marks a parameter that should take its default; all bits start set, and bits 5 and
    // 6 are cleared when private and image_web are read.
    var mask0: Int = -1
    var id: Int? = null
    var tags: String? = null
    var filters: List<Int>? = null
    var name: String? = null
    var file: String? = null
    var private_: Boolean? = false
    var imageWeb: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again and overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          val value = intAdapter.fromJson(reader)
          // An explicit JSON null for a non-null field fails here, while an absent key fails only
          // after the object has been closed.
          if (value != null) {
            id = value
          } else {
            throw Util.unexpectedNull("id", "image_id", reader)
          }
        }
        // tags and filters accept both an explicit null and an absent key, staying null either
        // way.
        1 -> tags = nullableStringAdapter.fromJson(reader)
        2 -> filters = nullableListOfIntAdapter.fromJson(reader)
        3 -> {
          val value = stringAdapter.fromJson(reader)
          if (value != null) {
            name = value
          } else {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        4 -> {
          val value = stringAdapter.fromJson(reader)
          if (value != null) {
            file = value
          } else {
            throw Util.unexpectedNull("file_", "file", reader)
          }
        }
        5 -> {
          val value = booleanAdapter.fromJson(reader)
          if (value != null) {
            private_ = value
          } else {
            throw Util.unexpectedNull("private_", "private", reader)
          }
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          val value = stringAdapter.fromJson(reader)
          if (value != null) {
            imageWeb = value
          } else {
            throw Util.unexpectedNull("imageWeb", "image_web", reader)
          }
          mask0 = mask0 and 0x00000040.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffff9f is -1 with bits 5 (0x20) and 6 (0x40) cleared, so this matches only when both
    // private and image_web were present. For example, with only private read, mask0 is
    // 0xffffffdf, so the reflective path runs.
    if (mask0 == 0xffffff9f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ImageItem(
          id = id ?: throw Util.missingProperty("id", "image_id", reader),
          tags = tags,
          filters = filters,
          name = name ?: throw Util.missingProperty("name", "name", reader),
          file = file ?: throw Util.missingProperty("file_", "file", reader),
          `private` = private_!!,
          imageWeb = imageWeb as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ImageItem> = this.constructorRef ?:
          ImageItem::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          List::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
              this.constructorRef = it
          }
      // mask0 is passed so that its still-set bits, here at most bits 5 and 6, make the
      // constructor use defaults for those parameters; the trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "image_id", reader),
          tags,
          filters,
          name ?: throw Util.missingProperty("name", "name", reader),
          file ?: throw Util.missingProperty("file_", "file", reader),
          private_,
          imageWeb,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ImageItem?) {
    // Only non-null items are written; callers with nullable values need the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in the same order as options, and null tags or filters are passed to the
    // nullable adapter rather than skipped.
    writer.beginObject()
    writer.name("image_id")
    intAdapter.toJson(writer, value_.id)
    writer.name("tags")
    nullableStringAdapter.toJson(writer, value_.tags)
    writer.name("filters")
    nullableListOfIntAdapter.toJson(writer, value_.filters)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("file")
    stringAdapter.toJson(writer, value_.file)
    writer.name("private")
    booleanAdapter.toJson(writer, value_.`private`)
    writer.name("image_web")
    stringAdapter.toJson(writer, value_.imageWeb)
    writer.endObject()
  }
}
