/*
 * Reads and writes NewsItem as JSON for Moshi. fromJson matches each key against a fixed options
 * table and delegates to per-type adapters. It records in a bitmask which of the three defaulted
 * fields were seen. If all three were present, it calls the primary constructor directly.
 * Otherwise it calls Kotlin's default-arguments constructor, found once by reflection and cached.
 * toJson writes all nine keys in declaration order.
 */
package com.evririo.sales.data.df

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class NewsItemJsonAdapter(moshi: Moshi) : JsonAdapter<NewsItem>() {

    /**
     * A key's position here is the selectName index handled in fromJson, so reordering keys
     * requires renumbering the when branches.
     */
    private val options = JsonReader.Options.of(
        "item_id",
        "tags",
        "filters",
        "pubdate",
        "title",
        "description",
        "link",
        "extra",
        "file"
    )

    private val intAdapter = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "id"
    )

    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "tags"
    )
    private val nullableListOfIntAdapter = moshi.adapter<List<Int>?>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "filters"
    )


    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "dateStr"
    )

    @Volatile
    private var constructorRef : Constructor<NewsItem>? = null

    override fun fromJson(reader: JsonReader): NewsItem {
        var id : Int? = null
        var filters : List<Int>? = null
        var tags : String? = null
        var dateStr : String? = null
        var title : String? = null
        var description : String? = null
        var link : String? = null
        var extra : String? = null
        var file : String? = null
        // All bits start set. Clearing bit 0x40, 0x80 or 0x100 records that link, extra or file
        // was read, so the constructor must not substitute its default for it.
        var mask = 0.inv()

        with(reader) {
            beginObject()
            while (hasNext()) {
                // Keys are matched by their position in options. A repeated key simply overwrites
                // the earlier value.
                when (selectName(options)) {
                    // A JSON null for a non-nullable field fails here, at the key that carried it,
                    // rather than later at construction.
                    0 -> id = intAdapter.fromJson(this)
                        ?: throw unexpectedNull("id", "item_id", reader)
                    1 -> tags = nullableStringAdapter.fromJson(this)
                    2 -> filters = nullableListOfIntAdapter.fromJson(this)
                    3 -> dateStr = stringAdapter.fromJson(this)
                        ?: throw unexpectedNull("dateStr", "pubdate", reader)
                    4 -> title = stringAdapter.fromJson(this)
                        ?: throw unexpectedNull("title", "title", reader)
                    5 -> description = stringAdapter.fromJson(this)
                        ?: throw unexpectedNull("description", "description", reader)

                    6 -> {
                        link = stringAdapter.fromJson(this)
                            ?: throw unexpectedNull("link", "link", reader)
                        mask = mask and 0x40.inv()
                    }
                    7 -> {
                        extra = stringAdapter.fromJson(this)
                            ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                                "extra", "extra", reader
                            )

                        mask =  mask and 0x80.inv()
                    }
                    8 -> {
                        file = stringAdapter.fromJson(this)
                            ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                                "file_", "file", reader
                            )
                        mask = mask and 0x100.inv()
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()

            // -449 is -1 with bits 0x40, 0x80 and 0x100 cleared (-1 - 448). It means link, extra
            // and file were all present, so the primary constructor can be used and the !! casts
            // cannot fail.
            if (mask == -449) {
                return NewsItem(
                    id ?: throw missingProperty("id", "item_id", reader),
                    tags,
                    filters,
                    dateStr ?: throw missingProperty("dateStr", "pubdate", reader),
                    title ?: throw missingProperty("title", "title", reader),
                    description ?: throw missingProperty("description", "description", reader),
                    link!!, extra!!, file!!
                )
            }


            // Example: if link is the only defaulted key present, mask = -1 & ~0x40 = -65. The
            // default-arguments constructor then fills extra with "{}" and file with "" for the
            // bits still set.
            val localConstructor: Constructor<NewsItem>? =
                this@NewsItemJsonAdapter.constructorRef
            // The parameter types are the nine properties in order, then the Int mask and the
            // marker type. Changing NewsItem's constructor parameters means changing this list
            // too.
            val constructor = localConstructor
                ?: NewsItem::class.java.getDeclaredConstructor(Int::class.java,
                    String::class.java,
                    List::class.java, String::class.java,
                    String::class.java, String::class.java,
                    String::class.java, String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this@NewsItemJsonAdapter.constructorRef = it }
            // Required fields are checked again because a missing key leaves them null. The final
            // null fills the marker parameter.
            return constructor.newInstance(
                id ?: throw missingProperty("id", "item_id", reader),
                tags,
                filters,
                dateStr ?: throw missingProperty("dateStr", "pubdate", reader),
                title ?: throw missingProperty("title", "title", reader),
                description ?: throw missingProperty("description", "description", reader),
                link, extra, file, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: NewsItem?) {
        // Nulls are rejected; a caller that needs null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key from options, in the same order.
        writer.beginObject()
        writer.name("item_id")
        intAdapter.toJson(writer, value_.id)
        writer.name("tags")
        nullableStringAdapter.toJson(writer, value_.tags)
        writer.name("filters")
        nullableListOfIntAdapter.toJson(writer, value_.filters)
        writer.name("pubdate")
        stringAdapter.toJson(writer, value_.dateStr)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("extra")
        stringAdapter.toJson(writer, value_.extra)
        writer.name("file")
        stringAdapter.toJson(writer, value_.file)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(30)
            .append("GeneratedJsonAdapter(")
            .append("NewsItem")
            .append(')')
            .toString()
    }
}
