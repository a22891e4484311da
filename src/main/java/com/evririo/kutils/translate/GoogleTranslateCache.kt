/*
 * Keeps translation results in an in-memory LRU map and mirrors it to a JSON file in which each
 * key maps to an array of strings. Call prepare once before get to load the file; after that,
 * every put rewrites the whole file from a snapshot.
 */
package com.evririo.kutils.translate

import android.util.Log
import android.util.LruCache
import com.evririo.kutils.extention.set
import java.io.File
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GoogleTranslateCache(private val backingFile: File, maxSize: Int = 500) {

    private val cache = LruCache<String, List<String>>(maxSize)
    /**
     * Set before restore runs, so a failed or partial read is not retried on later prepare calls.
     */
    private var initialized = false

    fun prepare() {
        if (!initialized) {
            initialized = true
            restore()
        }
    }

    /**
     * Null lists are ignored, and nothing is written to disk for them.
     */
    fun put(key: String, list: List<String>?) {
        if (list != null) {
            cache.set(key, list)
            // Every stored entry rewrites the full file, so the cost of a put grows with the
            // number of cached keys.
            apply()
        }
    }

    fun get(key: String): List<String>? {
        return cache[key]
    }

    private fun apply() {
        synchronized(cache) {
            // The snapshot holds only entries the LRU still keeps, so the file never has more keys
            // than maxSize.
            val snapshot = cache.snapshot()
            JSONObject().apply {
                snapshot.forEach { (key, value) ->
                    put(key, JSONArray().apply {
                        value.forEach { put(it) }
                    })
                }
                try {
                    backingFile.writeText(toString())
                    Log.d(this@GoogleTranslateCache.javaClass.simpleName, "Saved ${snapshot.size} entries to cache.")
                } catch (e: IOException) {
                    Log.e(this@GoogleTranslateCache.javaClass.simpleName, "Error writing cache file", e)
                }
            }
        }
    }

    private fun restore() {
        // A missing file leaves the cache empty and counts as no error.
        if (!backingFile.exists()) return
        synchronized(cache) {
            try {
                JSONObject(backingFile.readText()).apply {
                    keys().forEach { key ->
                        val jsonArray = getJSONArray(key)
                        val list = ArrayList<String>(jsonArray.length()).apply {
                            for (i in 0 until jsonArray.length()) {
                                add(jsonArray.getString(i))
                            }
                        }
                        // Restored entries pass through the LRU limit, so if the file has more
                        // keys than maxSize, the earliest ones read are evicted.
                        cache[key] = list
                    }
                }
                Log.d(javaClass.simpleName, "Restored ${cache.size()} entries from cache.")
            } catch (e: IOException) {
                Log.e(javaClass.simpleName, "Error reading cache file", e)
            } catch (e: JSONException) {
                Log.e(javaClass.simpleName, "Error reading cache file", e)
            }
        }
    }
}
