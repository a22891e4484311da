/*
 * Builds a MenuItem tree from a menu JSON object. Each entry under "data" is decoded with a Moshi
 * adapter for the class chosen from its own and its parent's content type. When no class is found,
 * the entry is parsed recursively as a nested MenuItem. An entry that throws while decoding is
 * logged and dropped, so it does not fail the whole menu.
 */
package com.evririo.sales.data.df

import android.util.Log
import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.json.getArray
import com.evririo.kutils.json.getObject
import com.evririo.kutils.json.objects
import com.evririo.kutils.json.optInt
import com.evririo.kutils.json.optString
import com.evririo.sales.data.moshi.KJsonAdapterFactory
import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import org.json.JSONException

class MenuItemParser {

    private val moshi = Moshi.Builder().add(KJsonAdapterFactory()).build()

    @ToJson
    fun writeMenuItem(item: MenuItem): KJsonObject {
        return KJsonObject()
    }

    @FromJson
    @Throws(JSONException::class)
    fun parseMenuItem(json: KJsonObject): MenuItem {
        // Passed to every child so that the child's class lookup can depend on the enclosing
        // menu's content type.
        val parentType = json.optString("content_type")
        val data = json.arrayOrObject("data")
            .objects()
            .mapNotNull { parseMenuDataItem(it, parentType) }

        // extras gets a copy minus the listed keys; json itself stays intact because the fields
        // below still read from it.
        return json.copy(false).apply {
            // description and background are not removed, so they appear both as MenuItem fields
            // and inside extras.
            removeAll("menu_id", "parent_id", "content_type", "title", "data")
        }.let {
            MenuItem(
                id = json.optInt("menu_id"),
                parentId = json.optInt("parent_id"),
                contentType = json.optString("content_type"),
                title = json.optString("title"),
                description = json.optString("description"),
                background = json.optString("background"),
                data = data,
                extras = it
            )
        }
    }

    private fun parseMenuDataItem(json: KJsonObject, parentType: String): MenuItemData? {
        val contentType = json.optString("content_type")
        val cls = ContentProviders.getDataClass(contentType, parentType)
        return try {
            if (cls != null)
                moshi.adapter(cls).fromJson(json.toString())
            else
                parseMenuItem(json)
        } catch (e: Exception) {
            val contentText = cls?.let { "for class $it" } ?: "of type $contentType (unknown)"
            Log.e(this::class.java.simpleName, "Failed to parse item $contentText", e)
            // Returning null lets mapNotNull in parseMenuItem skip this entry while its siblings
            // still parse.
            null
        }
    }

    @Throws(JSONException::class)
    fun KJsonObject.arrayOrObject(key: String): KJsonArray {
        // A single object under the key is treated as a one-element array. When neither an array
        // nor an object is found, an empty array is returned, so data becomes an empty list.
        return getArray(key) ?: getObject(key)?.let { KJsonArray(it) } ?: KJsonArray()
    }
}
