/*
 * Converts PdfItem to and from a JSON object. fromJson reads keys in any order by matching them
 * against a fixed option list, and hands each value to an adapter for its type. It also records in
 * a bitmask which of the defaulted parameters appeared. Then it builds the item through the normal
 * constructor, or through the defaults constructor found by reflection and cached. toJson writes
 * the properties back under the same key names. The nested adapters are fetched from Moshi once,
 * at construction, and reused on every call.
 */
package com.evririo.sales.data.df

import com.evririo.kutils.json.KJsonArray
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class PdfItemJsonAdapter(moshi: Moshi) : JsonAdapter<PdfItem>() {

    /**
     * selectName returns a key's position in this list, so the branches 0 to 8 in fromJson depend
     * on this exact order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("pdf_id", "tags", "filters", "name", "file", "thumb", "toc",
            "actions", "content")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "tags")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "filters")

    /**
     * Shared by name, file, thumb and content; a null result for any of these keys makes fromJson
     * throw instead of storing null.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Shared by toc and actions.
     */
    private val kJsonArrayAdapter: JsonAdapter<KJsonArray> =
            moshi.adapter(KJsonArray::class.java, emptySet(), "toc")

    /**
     * Volatile so a constructor looked up on one thread is seen by others; concurrent first calls
     * may each look it up, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<PdfItem>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("PdfItem").append(')')
    }

    override fun fromJson(reader: JsonReader): PdfItem {
        // Every bit starts set, meaning "use the default". Bit 0x20 (parameter 5, thumb) and bit
        // 0x100 (parameter 8, content) are cleared when their keys appear.
        var mask0 = -1
        // Each local stays null until its key is read, which is how missing required keys are
        // detected after the loop.
        var id: Int? = null
        var tags: String? = null
        var filters: List<Int>? = null
        var name: String? = null
        var file: String? = null
        var thumb: String? = null
        var toc: KJsonArray? = null
        var actions: KJsonArray? = null
        var content: String? = null

        reader.beginObject()
        // A key repeated in one object overwrites its earlier value, since each branch simply
        // reassigns its local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "pdf_id", reader)
                }
                1 -> {
                    // tags and filters accept JSON null and have no check; a missing key leaves
                    // them null.
                    tags = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    filters = nullableListOfIntAdapter.fromJson(reader)
                }
                3 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                }
                4 -> {
                    file = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("file_",
                    "file", reader)
                }
                5 -> {
                    thumb = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumb",
                    "thumb", reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    toc = kJsonArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toc",
                    "toc", reader)
                }
                7 -> {
                    actions = kJsonArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actions",
                    "actions", reader)
                }
                8 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                    "content", reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffedf is -1 with only bits 0x20 and 0x100 cleared, so this branch runs only when
        // both thumb and content were read, and the !! below cannot fail. With content absent,
        // mask0 stays 0xffffffdf and the reflective branch runs.
        if (mask0 == 0xfffffedf.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PdfItem(
                    id = id ?: throw Util.missingProperty("id", "pdf_id", reader),
                    tags = tags,
                    filters = filters,
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    file = file ?: throw Util.missingProperty("file_", "file", reader),
                    thumb = thumb!!,
                    toc = toc ?: throw Util.missingProperty("toc", "toc", reader),
                    actions = actions ?: throw Util.missingProperty("actions", "actions", reader),
                    content = content!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: PdfItem::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, String::class.java, List::class.java,
                    String::class.java, String::class.java, String::class.java,
                    KJsonArray::class.java, KJsonArray::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The mask tells the defaults constructor which parameters take their declared
            // defaults. thumb or content may be null here only when its bit is still set.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "pdf_id", reader),
                    tags,
                    filters,
                    name ?: throw Util.missingProperty("name", "name", reader),
                    file ?: throw Util.missingProperty("file_", "file", reader),
                    thumb,
                    toc ?: throw Util.missingProperty("toc", "toc", reader),
                    actions ?: throw Util.missingProperty("actions", "actions", reader),
                    content,
                    mask0,
                    /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * Writes the keys in a fixed order whatever order they were read in, including thumb and
     * content when they hold empty defaults.
     */
    override fun toJson(writer: JsonWriter, value_: PdfItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("pdf_id")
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

        writer.name("toc")
        kJsonArrayAdapter.toJson(writer, value_.toc)

        writer.name("actions")
        kJsonArrayAdapter.toJson(writer, value_.actions)

        writer.name("content")
        stringAdapter.toJson(writer, value_.content)

        writer.endObject()
    }
}
