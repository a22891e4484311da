/*
 * Records usage events as Stat entries in a synchronized in-memory list and keeps that list
 * mirrored to a JSON file in the app's files directory, so entries survive restarts until they are
 * uploaded. Each add appends and rewrites the cache, and flush posts a snapshot of the list to the
 * stats endpoint. Only when the server answers with status "ok" are the sent entries removed and
 * the cache rewritten. The cache is read back in init, on first access to the object, and
 * toJson/fromJson define the shared record format for both the file and the upload.
 */
package com.evririo.sales.data

import android.content.Context
import android.util.Log

import com.evririo.kutils.async
import com.evririo.kutils.extention.hasNetworkConnection
import com.evririo.kutils.http.HttpRequest
import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.json.objects
import com.evririo.kutils.json.optInt
import com.evririo.kutils.json.optString
import com.evririo.sales.Application
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.MenuItemData
import com.squareup.moshi.Json

import java.io.File
import java.util.Collections
import java.util.Date

object Stats {
    /**
     * The synchronized wrapper guards single calls only, so every iteration over the list (map,
     * toMutableList) is done inside synchronized(list).
     */
    private val list: MutableList<Stat> = Collections.synchronizedList(mutableListOf<Stat>())
    private val DATE_FORMAT = AppData.CMS_DATE_TIME_FORMAT

    private val cacheFile = File(Application.INSTANCE.filesDir, "stats.json")
    /**
     * Keyed by item class and holding null when there is no annotated id field, so the reflection
     * in getStatEntry runs once per class.
     */
    private val jsonIdNameCache = HashMap<Class<out Any>, String?>()

    init {
        restoreCache()
    }

    /**
     * The division falls back to 0 when none is current, and userId is read from UserData at the
     * moment of the call.
     */
    fun add(value: String, divisionId: Int = Divisions.current()?.id ?: 0) {
        add(Stat(value = value, time = Date(), divisionId = divisionId, userId = UserData.userId))
    }

    fun add(stat: Stat) {
        list.add(stat)
        saveToCache()
    }

    /**
     * For example, a MenuItem with contentType "system_type_article" and id 12 gives "article_12",
     * and a video item gives "video_" plus the id of its first data entry.
     */
    fun getStatEntry(item: MenuItemData): String {
        if (item is MenuItem) {
            val contentType = item.contentType

            if (contentType == "system_type_video" && item.data.isNotEmpty()) {
                return "video_${item.data.first().id}"
            }
        }

        val name = if (item is MenuItem) {
            "${item.contentType.removePrefix("system_").removePrefix("type_")}_${item.id}"
        } else {
            // Prefix taken from the @Json name of the item's "id" field, without its "id" suffix
            (jsonIdNameCache.getOrPut(item::class.java) {
                // An id field annotated @Json(name = "product_id") with id 5 gives "product_5",
                // and with no annotation the entry is just "5".
                try {
                    item::class.java.getDeclaredField("id").getAnnotation(Json::class.java)?.name
                } catch (e: Exception) {
                    null
                }
            } ?: "").removeSuffix("id") + "${item.id}"
        }

        return name
    }

    fun flush(context: Context) {
        if (list.isNotEmpty() && context.hasNetworkConnection()) {
            // The copy lets the list keep changing during the request, and removeAll later drops
            // only the entries that were sent, so stats added meanwhile stay queued.
            val toSend = synchronized(list) { list.toMutableList() }
            val json = KJsonArray(toSend.map { toJson(it) })

            HttpRequest(
                "https://api.example/gateway/savestats.php",
                mapOf(
                    "json" to AppData.defaultPostParams().apply {
                        set("stats", json)
                    }.toString()
                ),
                connectTimeout = 10000,
                readTimeout = 10000,
                onError = {
                    Log.e(this@Stats::class.java.simpleName, "Error while sending stats", it)
                },
                onSuccess = {
                    val status = KJsonObject(it).optString("status")
                    if (status.equals("ok", true)) {
                        list.removeAll(toSend)
                        saveToCache()
                    } else {
                        Log.e(this@Stats::class.java.simpleName, "Error while sending stats. Response: $it")
                    }
                }
            ).execute()
        }
    }

    internal fun saveToCache() {
        // The JSON is built under the lock on the calling thread, and only the file write is
        // handed to async.
        val json = synchronized(list) { KJsonArray(list.map { toJson(it) }) }

        async {
            try {
                cacheFile.parentFile?.mkdirs()
                cacheFile.writeText(json.toString())
            } catch (e: Exception) {
                Log.e(this@Stats::class.java.simpleName, "Error while saving stats json", e)
            }
        }
    }

    private fun restoreCache() {
        // A parse failure is logged and adds nothing, so the list stays empty.
        list.clear()
        if (cacheFile.isFile) {
            async {
                try {
                    list.addAll(KJsonArray(cacheFile.readText()).objects().mapNotNull { fromJson(it) })
                } catch (e: Exception) {
                    Log.e(this@Stats::class.java.simpleName, "Error while parsing stats json", e)
                }
            }
        }
    }

    private fun toJson(stat: Stat) = KJsonObject(
        "division_id" to stat.divisionId,
        "value" to stat.value,
        "datetime" to DATE_FORMAT.format(stat.time),
        "user_id" to stat.userId,
        "app_version" to "3.1.0"
    )

    internal fun fromJson(json: KJsonObject): Stat? {
        // When the date cannot be parsed to a value this returns null, and mapNotNull in
        // restoreCache drops that entry.
        val date = DATE_FORMAT.parse(json.optString("datetime"))
        return date?.let { Stat(
                value = json.optString("value"),
                time = it,
                divisionId = json.optInt("division_id"),
                userId = json.optInt("user_id")
            )
        }
    }
}
