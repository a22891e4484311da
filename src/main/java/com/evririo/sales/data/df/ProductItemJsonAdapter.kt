/*
 * Reads and writes ProductItem as a JSON object with Moshi, using one delegate adapter per field
 * type. fromJson matches each key by its position in options and collects the values into locals.
 * It records in mask0 which defaulted parameters arrived, then builds the item through either the
 * primary constructor or the cached synthetic defaults constructor. toJson writes all ten keys
 * back in the same order as options.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductItemJsonAdapter(moshi: Moshi) : JsonAdapter<ProductItem>() {
  /**
   * The order of these keys fixes the indexes that selectName returns in fromJson, so it must stay
   * aligned with the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tags", "filters",
      "header_values", "background_type", "design_size", "videos", "images", "background",
      "icons")

  /**
   * Shared by id and design_size.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  /**
   * Serves both tags and background, which accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "tags")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "filters")

  private val listOfListOfStringAdapter: JsonAdapter<List<List<String>>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(List::class.java, String::class.java)), emptySet(),
      "headerValues")

  /**
   * Used for background_type; a null from it is rejected in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "backgroundType")

  private val listOfVideoItemAdapter: JsonAdapter<List<VideoItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VideoItem::class.java), emptySet(),
      "videos")

  private val listOfImageItemAdapter: JsonAdapter<List<ImageItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageItem::class.java),
      emptySet(), "images")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "icons")

  @Volatile
  private var constructorRef: Constructor<ProductItem>? = null

  /**
   * Capacity 33 is the exact length of GeneratedJsonAdapter(ProductItem).
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ProductItem").append(')')
    }

  override fun fromJson(reader: JsonReader): ProductItem {
    // Nullable locals tell absent keys apart from present ones, so required properties can be
    // reported as missing after the loop.
    var id: Int? = null
    var tags: String? = null
    var filters: List<Int>? = null
    var headerValues: List<List<String>>? = null
    var backgroundType: String? = null
    var designSize: Int = 0
    var videos: List<VideoItem>? = null
    var images: List<ImageItem>? = null
    var background: String? = null
    var icons: List<String>? = null
    // Bits 5, 8 and 9 stand for designSize, background and icons, the constructor parameters that
    // have defaults. A bit is cleared once its key is read, and a bit left at 1 means the default
    // is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a known key repeats, the later value overwrites the earlier one, and its mask bit stays
      // cleared.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> tags = nullableStringAdapter.fromJson(reader)
        2 -> filters = nullableListOfIntAdapter.fromJson(reader)
        3 -> headerValues = listOfListOfStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("headerValues", "header_values", reader)
        4 -> backgroundType = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("backgroundType", "background_type", reader)
        5 -> {
          designSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("designSize",
              "design_size", reader)
          // Clearing 0x20 turns -1 into 0xffffffdf.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> videos = listOfVideoItemAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("videos", "videos", reader)
        7 -> images = listOfImageItemAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("images", "images", reader)
        8 -> {
          background = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          icons = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icons",
              "icons", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffcdf is -1 with bits 5, 8 and 9 cleared, so equality means all three defaulted keys
    // were present. Example: JSON with design_size but without background or icons leaves
    // 0xffffffdf, which takes the reflective branch below.
    if (mask0 == 0xfffffcdf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ProductItem(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          tags = tags,
          filters = filters,
          headerValues = headerValues ?: throw Util.missingProperty("headerValues", "header_values",
              reader),
          backgroundType = backgroundType ?: throw Util.missingProperty("backgroundType",
              "background_type", reader),
          designSize = designSize,
          videos = videos ?: throw Util.missingProperty("videos", "videos", reader),
          images = images ?: throw Util.missingProperty("images", "images", reader),
          background = background,
          icons = icons!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          ProductItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, List::class.java, List::class.java, String::class.java,
          Int::class.javaPrimitiveType, List::class.java, List::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The trailing mask0 tells the synthetic constructor which parameters to replace with their
      // declared defaults. An absent background therefore becomes an empty string, while an
      // explicit JSON null stays null. An absent icons key becomes an empty list. Required
      // properties are still checked here before the call.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          tags,
          filters,
          headerValues ?: throw Util.missingProperty("headerValues", "header_values", reader),
          backgroundType ?: throw Util.missingProperty("backgroundType", "background_type", reader),
          designSize,
          videos ?: throw Util.missingProperty("videos", "videos", reader),
          images ?: throw Util.missingProperty("images", "images", reader),
          background,
          icons,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Writes every property in options order, handing the nullable tags, filters and background to
   * their adapters as they are.
   */
  override fun toJson(writer: JsonWriter, value: ProductItem?) {
    // A null value is refused, so callers need nullSafe() to write nullable values.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("tags")
    nullableStringAdapter.toJson(writer, value.tags)
    writer.name("filters")
    nullableListOfIntAdapter.toJson(writer, value.filters)
    writer.name("header_values")
    listOfListOfStringAdapter.toJson(writer, value.headerValues)
    writer.name("background_type")
    stringAdapter.toJson(writer, value.backgroundType)
    writer.name("design_size")
    intAdapter.toJson(writer, value.designSize)
    writer.name("videos")
    listOfVideoItemAdapter.toJson(writer, value.videos)
    writer.name("images")
    listOfImageItemAdapter.toJson(writer, value.images)
    writer.name("background")
    nullableStringAdapter.toJson(writer, value.background)
    writer.name("icons")
    listOfStringAdapter.toJson(writer, value.icons)
    writer.endObject()
  }
}
