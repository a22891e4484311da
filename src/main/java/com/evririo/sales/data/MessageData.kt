package com.evririo.sales.data

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.evririo.kutils.PreferenceDelegate
import com.evririo.kutils.PreferenceDelegateHelper
import com.evririo.kutils.http.HttpRequest
import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.json.optArray
import com.evririo.kutils.json.optString
import com.evririo.kutils.resource.Resource
import com.evririo.sales.Application
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * A data store containing: [Resource] with list of [MessageItem]
 *
 * See [parseNotifications] for json format
 * **/
object MessageData {
    /** The message list from the cache */
    val messages = MutableLiveData<Resource<List<MessageItem>>>()

    private val moshi = Moshi.Builder().build()

    /** Cached notifications response */
    private val cacheFile = AppData.getFile("messages-cache.json")

    // Preference that will remember the ids of read notifications
    @Suppress("UNCHECKED_CAST")
    private var readMsgIds: Set<String> by
        PreferenceDelegate<Set<String>>(
            PreferenceDelegateHelper.getPreferences(Application.INSTANCE, null),
            "read_msg_ids",
            PreferenceDelegateHelper.getImplicitDefault(Set::class.java) as Set<String>
        )

    init {
        // Loads the last saved response at startup, so the list is available before any network
        // call; a missing or unreadable file sets an error state instead.
        parseFromCache()
    }

    /** Trigger an update to the message list (from network) */
    fun update() {
        // Keeps the current list while loading so observers don't lose their data.
        messages.value = Resource.loading(messages.value?.data)
        val params = AppData.defaultPostParams()

        // The response is written to cacheFile, and success re-reads that file, so the list always
        // comes from the cache rather than straight from the response.
        HttpRequest(
            "https://api.example/gateway/notify_list.php",
            mapOf("json" to params.toString()),
            outputFile = cacheFile,
            onError = { e ->
                Log.e(javaClass.simpleName, "Failed to read notifications", e)
                messages.value = Resource.error(e, messages.value?.data)
            }
        ) { parseFromCache() }
            .execute()
    }

    /** Parse the current cache or create a error */
    private fun parseFromCache() {
        try {
            val json = KJsonObject(cacheFile.readText())
            // The code is matched case-insensitively; any other or missing value is treated as a
            // failure.
            if (json.optString("code").equals("ok", true)) {

                val rows = json.optArray("notifications")
                val information = parseNotifications(rows)

                messages.value = Resource.success(information)

            } else {
                throw IllegalStateException("NOK")
            }
        } catch (e: Exception) {
            // Any failure here (missing file, bad JSON, non-ok code) becomes an error that still
            // carries the previously loaded list.
            messages.value = Resource.error(e, messages.value?.data)
        }
    }

    /**
     * Parse the JSON array format for notifications
     * @param rows array of objects with: "id", "title", "body" and "date"
     * */
    private fun parseNotifications(rows: KJsonArray): List<MessageItem> {
        val type =
            Types.newParameterizedType(List::class.java, MessageItem::class.java)
        return moshi.adapter<List<MessageItem>>(type).fromJson(rows.toString()) ?: emptyList()
    }

    fun clearCache() {
        // Only the file is removed; messages keeps its current value until the next parse.
        cacheFile.delete()
    }

    fun markAllAsRead() {
        // A new set is assigned so the preference setter persists it. Ids are only ever added, and
        // only those in the currently loaded list.
        readMsgIds = readMsgIds.toMutableSet().apply {
            messages.value?.data?.forEach {
                this.add(it.id.toString())
            }
        }
        // Touch the stream so read-status is refreshed
        messages.value = messages.value
    }

    fun isRead(item: MessageItem): Boolean {
        // Ids are kept as strings because the preference stores a Set<String>.
        return item.id.toString() in readMsgIds
    }
}
