/*
 * Converts ComposedDocumentInfo to and from a JSON object with Moshi, handing each property to a
 * per-type adapter taken from the Moshi instance passed in. fromJson reads keys by index through
 * options and collects the values in locals. It then builds the object with the plain constructor,
 * or through a reflectively found default-arguments constructor cached in constructorRef when
 * isLoading is absent. toJson writes all seven properties in a fixed order.
 */
package com.evririo.sales.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class ComposedDocumentInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ComposedDocumentInfo>() {

    /**
     * Positions here are the indexes that selectName returns, and the when branches in fromJson
     * match on them, so reordering the names requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "filename", "uuid",
        "size", "date", "title", "isLoading")

    /**
     * Requested with the boxed Integer type so that a JSON null for id is accepted and yields
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "filename")

    /**
     * Used for both uuid and title; fromJson turns a null result from it into an error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "uuid")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "size")

    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "date")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isLoading")

    @Volatile
    private var constructorRef: Constructor<ComposedDocumentInfo>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ComposedDocumentInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): ComposedDocumentInfo {
        var id: Int? = null
        var filename: String? = null
        var uuid: String? = null
        var size: Long? = null
        var date: Date? = null
        var title: String? = null
        var isLoading: Boolean = false
        // Bit 6 is cleared when "isLoading" was read; otherwise the constructor default applies.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // An absent key leaves its local null, or false for isLoading, and that is checked
            // after the loop.
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> filename = nullableStringAdapter.fromJson(reader)
                // A key present with a JSON null fails here with unexpectedNull; a key that is
                // missing entirely is reported after the loop as missingProperty.
                2 -> uuid = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uuid", "uuid", reader)
                3 -> size =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "size",
                        "size",
                        reader
                    )
                4 -> date = dateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("date", "date", reader)
                5 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                6 -> {
                    isLoading = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isLoading", "isLoading", reader)
                    // 1 shl 6 is 64 and its inverse is -65, so after this line mask0 is -65.
                    mask0 = mask0 and (1 shl 6).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bit 6 is ever cleared, so mask0 is either -1 or -65; -65 means isLoading was read
        // and the ordinary constructor can be called.
        if (mask0 == (1 shl 6).inv()) {
            return ComposedDocumentInfo(
                id = id,
                filename = filename,
                uuid = uuid ?: throw Util.missingProperty("uuid", "uuid", reader),
                size = size ?: throw Util.missingProperty("size", "size", reader),
                date = date ?: throw Util.missingProperty("date", "date", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                isLoading = isLoading
            )
        }
        // The trailing int and marker parameters belong to the Kotlin default-arguments
        // constructor, which the plain constructor lacks.
        val localConstructor: Constructor<ComposedDocumentInfo> = this.constructorRef
            ?: ComposedDocumentInfo::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Date::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // With mask0 still -1, bit 6 is set, so the constructor ignores the false passed for
        // isLoading and uses its declared default; the final null fills the marker slot.
        return localConstructor.newInstance(
            id,
            filename,
            uuid ?: throw Util.missingProperty("uuid", "uuid", reader),
            size ?: throw Util.missingProperty("size", "size", reader),
            date ?: throw Util.missingProperty("date", "date", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            isLoading,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ComposedDocumentInfo?) {
        // Only non-null values can be written; callers that need null support wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        // Whether a null id or filename appears in the output depends on the writer's
        // serializeNulls setting.
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value_.filename)
        writer.name("uuid")
        stringAdapter.toJson(writer, value_.uuid)
        writer.name("size")
        longAdapter.toJson(writer, value_.size)
        writer.name("date")
        dateAdapter.toJson(writer, value_.date)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("isLoading")
        booleanAdapter.toJson(writer, value_.isLoading)
        writer.endObject()
    }
}
