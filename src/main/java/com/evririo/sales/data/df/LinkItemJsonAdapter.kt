/*
 * Reads and writes LinkItem as a JSON object with Moshi, using nested adapters for int, string,
 * nullable string and nullable int-list values. fromJson matches keys against the options table
 * and keeps each value in a local. It records in a bit mask which defaulted fields were seen. When
 * all three defaulted fields appear it calls the primary constructor; otherwise it calls the
 * synthetic defaults constructor, found by reflection and cached in constructorRef. toJson writes
 * the same eight keys back.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LinkItemJsonAdapter(moshi: Moshi) : JsonAdapter<LinkItem>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "link_id", "tags", "filters", "name", "url",
            "thumb", "fixedWidth", "fixed_height"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tags")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType
            ), emptySet(), "filters"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<LinkItem>? = null

    /**
     * Yields GeneratedJsonAdapter(LinkItem); 30 is only the initial builder capacity.
     */
    override fun toString(): String =
        buildString(30) {
            append("GeneratedJsonAdapter(")
            append("LinkItem")
            append(')')
        }

    override fun fromJson(reader: JsonReader): LinkItem {
        var id: Int? = null
        var tags: String? = null
        var filters: List<Int>? = null
        var name: String? = null
        var url: String? = null
        var thumb: String? = null
        // These starting values reach the object only through the defaults constructor, which
        // replaces them while their mask bits stay set.
        var fixedWidth: Int? = 0
        var fixedHeight: Int? = 0

        // A set bit means the parameter at that position takes its default; bits 5, 6 and 7 stand
        // for thumb, fixedWidth and fixedHeight and are cleared as those keys are read.
        var mask1 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // A JSON null for a non-null field fails at once, naming both the property and
                    // the JSON key.
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id", "link_id", reader
                        )
                    }
                }
                // Nullable fields without defaults need no mask bit; if absent they stay null.
                1 -> tags = nullableStringAdapter.fromJson(reader)
                2 -> filters = nullableListOfIntAdapter.fromJson(reader)
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull(
                            "name", "name", reader
                        )
                    }
                }
                4 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull(
                            "url", "url", reader
                        )
                    }
                }
                5 -> {
                    thumb = stringAdapter.fromJson(reader)
                    if (thumb == null) {
                        throw Util.unexpectedNull(
                            "thumb", "thumb", reader
                        )
                    }
                    mask1 = mask1 and 0x00000020.inv()
                }
                6 -> {
                    fixedWidth = intAdapter.fromJson(reader)
                    if (fixedWidth == null) {
                        throw Util.unexpectedNull(
                            "fixedWidth", "fixedWidth", reader
                        )
                    }
                    mask1 = mask1 and 0x00000040.inv()
                }
                7 -> {
                    fixedHeight = intAdapter.fromJson(reader)
                    if (fixedHeight == null) {
                        throw Util.unexpectedNull(
                            "fixedHeight", "fixed_height", reader
                        )
                    }
                    mask1 = mask1 and 0x00000080.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0x20, 0x40 and 0x80 cleared is -225, so this holds only if thumb,
        // fixedWidth and fixedHeight all appeared; {"link_id":3,"name":"a","url":"u"} leaves mask
        // -1 and takes the else branch, giving thumb "" and both sizes 0.
        if (mask1 == -225) {
            // All parameters with defaults were read, so the constructor is called directly
            val result_id_ = id ?: throw Util.missingProperty("id", "link_id", reader)
            val result_name_ = name ?: throw Util.missingProperty("name", "name", reader)
            val result_url_ = url ?: throw Util.missingProperty("url", "url", reader)
            return LinkItem(
                result_id_,
                tags,
                filters,
                result_name_,
                result_url_,
                thumb!!,
                fixedWidth!!,
                fixedHeight!!
            )
        } else {
            // Parameters are the eight properties, then the int mask and the marker type that
            // identify the synthetic defaults constructor.
            val localConstructor: Constructor<LinkItem> = this.constructorRef
                ?: LinkItem::class.java.getDeclaredConstructor(
                    Integer::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            // The null thumb and 0 sizes passed here are ignored where mask bits are set, since
            // the constructor substitutes the declared defaults.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "link_id", reader),
                tags,
                filters,
                name ?: throw Util.missingProperty("name", "name", reader),
                url ?: throw Util.missingProperty("url", "url", reader),
                thumb,
                fixedWidth,
                fixedHeight,
                mask1,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LinkItem?) {
        if (value_ == null) {
            // Nullable LinkItem values must go through a nullSafe wrapper instead of this adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys mirror the options table, so output from toJson reads back through fromJson.
        writer.name("link_id")
        intAdapter.toJson(writer, value_.id)
        writer.name("tags")
        nullableStringAdapter.toJson(writer, value_.tags)
        writer.name("filters")
        nullableListOfIntAdapter.toJson(writer, value_.filters)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("thumb")
        stringAdapter.toJson(writer, value_.thumb)
        writer.name("fixedWidth")
        intAdapter.toJson(writer, value_.fixedWidth)
        writer.name("fixed_height")
        intAdapter.toJson(writer, value_.fixedHeight)
        writer.endObject()
    }
}
