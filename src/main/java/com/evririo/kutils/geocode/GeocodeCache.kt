/*
 * Keeps geocode results per query string in a size-bounded LRU map that is mirrored to a JSON
 * file. Call prepare() to load the file once. Each non-null put rewrites the whole file as an
 * object mapping each query to an array of serialized results. get reads only memory, and clear
 * empties memory without touching the file.
 */
package com.evririo.kutils.geocode

import android.util.Log
import android.util.LruCache
import com.evririo.kutils.extention.set
import java.io.File
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GeocodeCache(private val backingFile: File, maxSize: Int = 500) {

    private val cache = LruCache<String, List<GeocodeResult>>(maxSize)
    private var initialized: Boolean = false

    fun prepare() {
        if (!initialized) {
            // Set before restore, so a missing or unreadable file is not retried.
            initialized = true
            restore()
        }
    }

    fun put(query: String, result: List<GeocodeResult>?) {
        // A null result is ignored: nothing is cached and the file is left unchanged.
        result?.let {
            cache[query] = it
            apply()
        }
    }

    fun get(query: String): List<GeocodeResult>? = cache[query]

    fun clear() {
        cache.evictAll()
    }

    private fun apply() {
        synchronized(cache) {
            // snapshot returns a copy, so serialization iterates a stable map while holding the
            // cache lock.
            val cacheMap = cache.snapshot()
            with(JSONObject()) {
                cacheMap.forEach { (key, value) ->
                    put(key, JSONArray().apply {
                        value.forEach { entry ->
                            put(entry.toJson())
                        }
                    })
                }
                try {
                    // The whole file is replaced. On IOException the in-memory entry stays and
                    // only an error is logged.
                    backingFile.writeText(this.toString())
                    Log.d(this@GeocodeCache.javaClass.simpleName, "Saved ${cacheMap.size} entries to cache.")
                } catch (e: IOException) {
                    Log.e(this@GeocodeCache.javaClass.simpleName, "Error writing cache file", e)
                }
            }
        }
    }

    private fun restore() {
        if (!backingFile.exists()) {
            return
        }
        synchronized(cache) {
            val data: JSONObject
            try {
                // A file that cannot be read or parsed leaves the cache empty.
                data = JSONObject(backingFile.readText())
            } catch (e: IOException) {
                Log.e(javaClass.simpleName, "Error reading cache file", e)
                return
            } catch (e: JSONException) {
                Log.e(javaClass.simpleName, "Error parsing cache file", e)
                return
            }
            with(data) {
                // If there are more keys than maxSize, the LruCache evicts the earliest inserted.
                // For example, 600 saved entries with maxSize 500 keep the last 500 read.
                keys().forEach { key ->
                    with(getJSONArray(key)) {
                        val result = ArrayList<GeocodeResult>(length()).apply {
                            for (i in 0 until length()) {
                                add(GeocodeResult.fromJson(getJSONObject(i)))
                            }
                        }
                        cache[key] = result
                    }
                }
            }
            Log.d(javaClass.simpleName, "Restored ${cache.size()} entries from cache.")
        }
    }
}
